/*
 * Bounded history of CellsOperation entries, oldest first, never growing past maxSize (32).
 * undoIndex counts how many of the newest entries are currently undone. undo returns the entry
 * just below that boundary and increments it, redo decrements it and returns the entry it
 * re-crosses, and push discards the undone tail before appending.
 */
package app.sheet.edit;

import java.util.ArrayList;
import java.util.List;

import com.mimevan.excelzl.manager.base.BaseManager;
import max.main.MaxContext;
import spreadsheet.CellsOperation;

public class UndoStack extends BaseManager {

    List<CellsOperation> history = new ArrayList<>();
    int undoIndex = 0;
    int maxSize = 32;

    private UndoStack(MaxContext max) {
        super(max);
    }

    public static UndoStack create(MaxContext max) {
        return new UndoStack(max);
    }

    public void push(CellsOperation operation) {
        int size = history.size();
        // Drop the undone entries before recording a new operation
        if (size > 0 && undoIndex > 0) {
            // With 5 entries and undoIndex 2, nextIndex is 3; index 3 is removed twice, leaving
            // three entries and undoIndex 0.
            int nextIndex = (size - undoIndex - 1) + 1;
            while (nextIndex < history.size()) {
                undoIndex--;
                history.remove(nextIndex);
            }
        }
        history.add(operation);
        if (history.size() > maxSize) {
            history.remove(0);
        }
    }

    public CellsOperation redo() {
        if (isRedo()) {
            int redoIndex = undoIndex - 1;
            undoIndex = redoIndex;
            int index = history.size() - redoIndex - 1;
            return history.get(index);
        }
        return null;
    }

    public CellsOperation undo() {
        if (isUndo()) {
            // With undoIndex 0 this is the last entry; each further undo steps one entry older.
            int index = history.size() - undoIndex - 1;
            CellsOperation cellsOperation = history.get(index);
            undoIndex++;
            return cellsOperation;
        }
        return null;
    }

    public boolean isRedo() {
        return history.size() > 0 && undoIndex > 0;
    }

    public boolean isUndo() {
        return history.size() > 0 && undoIndex < history.size() && undoIndex >= 0;
    }
}

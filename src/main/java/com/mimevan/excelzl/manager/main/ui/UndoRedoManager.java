package com.mimevan.excelzl.manager.main.ui;

import java.util.ArrayList;
import java.util.List;

import max.main.MaxContext;

import com.mimevan.excelzl.manager.base.BaseManager;

import model.EditAction;

/**
 * cursor counts undone actions at the end of history: size - cursor can be undone, and cursor can
 * be redone.
 */
public class UndoRedoManager extends BaseManager {

    List<EditAction> history = new ArrayList<>();
    int cursor = 0;

    private UndoRedoManager(MaxContext maxContext) {
        super(maxContext);
    }

    public static UndoRedoManager create(MaxContext maxContext) {
        return new UndoRedoManager(maxContext);
    }

    public void push(EditAction editAction) {
        int historyCount = history.size();
        // drop the actions that were undone before recording a new one
        if(historyCount > 0 && cursor > 0) {
            // This is the first undone action (size - cursor). Example: size 5, cursor 2 removes
            // indices 3 and 4 and brings cursor back to 0.
            int index = historyCount - cursor - 1 + 1;
            while(index < history.size()) {
                cursor --;
                history.remove(index);
            }
        }

        history.add(editAction);
    }

    public EditAction redo() {
        if(isRedo()) {
            cursor --;

            // Example: size 5, cursor 2 becomes 1, giving index 3, the action most recently
            // undone.
            int actionIndex = history.size() - cursor - 1;
            EditAction editAction = history.get(actionIndex);
            return editAction;
        }

        return null;
    }

    public EditAction undo() {
        if(isUndo()) {
            int actionIndex = history.size() - cursor - 1;
            EditAction editAction = history.get(actionIndex);
            cursor ++;
            return editAction;
        }

        return null;
    }

    /**
     * Keeps each action on its own sheet after the sheets changed places: from takes the place
     * of to (to -1: the sheet at from was deleted and its actions go). The sheets in between
     * move up or down by one.
     */
    public void moveSheet(int from, int to) {
        for (int i = history.size() - 1; i >= 0; i--) {
            EditAction editAction = history.get(i);
            int position = editAction.getSheetPosition();
            if (position == from && to < 0) {
                // an undone action at the end of the history is no longer counted by cursor
                if (i >= history.size() - cursor) {
                    cursor --;
                }
                history.remove(i);
            } else if (position == from) {
                editAction.setSheetPosition(to);
            } else if (to < 0 && position > from) {
                editAction.setSheetPosition(position - 1);
            } else if (from < to && position > from && position <= to) {
                editAction.setSheetPosition(position - 1);
            } else if (to < from && position >= to && position < from) {
                editAction.setSheetPosition(position + 1);
            }
        }
    }

    public boolean isRedo() {
        return this.history.size() > 0 && cursor > 0;
    }

    public boolean isUndo() {
        return this.history.size() > 0 && cursor < this.history.size() && cursor >= 0;
    }
}

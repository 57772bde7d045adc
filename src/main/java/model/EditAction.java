package model;

import java.util.List;

import max.main.MaxContext;

/**
 * One step of the undo history. The data of each side depends on the type:
 * Normal: List of CellModel copies (before / after);
 * MergeCell: undo List of CellModel copies of the merged block before merging, redo its top-left
 * CellModel;
 * PasteCell: EditRecord before / EditRecord after;
 * InsertColumn: undo List of the merged blocks that were widened, redo EditRecord of the inserted
 * (empty) cells and the widened blocks.
 */
public class EditAction {

    public enum ActionType {
        Normal,
        MergeCell,
        PasteCell,
        InsertColumn
    }

    transient MaxContext maxContext;

    int sheetPosition;
    CellModel selectCell;
    ActionType type = ActionType.Normal;
    Object undoData;
    Object redoData;

    public EditAction(MaxContext maxContext, int sheetPosition, CellModel selectCell) {
        this.maxContext = maxContext;
        this.sheetPosition = sheetPosition;
        this.selectCell = selectCell;
    }

    public int getSheetPosition() {
        return sheetPosition;
    }

    public void setSheetPosition(int sheetPosition) {
        this.sheetPosition = sheetPosition;
    }

    /**
     * Copy of the cell that was selected when the edit was made.
     */
    public CellModel getSelectCell() {
        return selectCell;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public Object getUndoData() {
        return undoData;
    }

    public void setUndoData(Object undoData) {
        this.undoData = undoData;
    }

    public Object getRedoData() {
        return redoData;
    }

    public void setRedoData(Object redoData) {
        this.redoData = redoData;
    }

    /**
     * The cells the edit left behind (its redo side), or null when that side holds no cells.
     */
    @SuppressWarnings("unchecked")
    public List<CellModel> getCells() {
        if (redoData instanceof EditRecord) {
            return ((EditRecord) redoData).getCells();
        }
        if (redoData instanceof List) {
            return (List<CellModel>) redoData;
        }
        if (redoData instanceof CellModel) {
            return ((CellModel) redoData).toList();
        }
        return null;
    }
}

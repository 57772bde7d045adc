/*
 * Replays one recorded CellsOperation forwards or backwards. apply branches on the operation type,
 * reads the payload that type keeps in its old or new value, and calls the matching CellEditor or
 * ShapeController method, with isUndo choosing which half of each inverse pair runs. The caller's
 * callback is the only completion signal. A valid payload hands it, or a null-checking wrapper, to
 * the editor call, while a null operation, an unknown type or, in most branches, a mistyped
 * payload runs it directly at the end of apply. UndoManager calls apply from its undo and redo.
 */
package app.sheet.edit;

import java.util.List;

import com.mimevan.excelzl.manager.base.BaseManager;
import max.main.MaxContext;
import sheet.style.CellStyle;
import sheet.style.Picture2;
import spreadsheet.CellsOperation;

public class UndoApplier extends BaseManager {

    /**
     * Editor through which every replay runs; the shape branches reach the ShapeController through
     * its getStyler.
     */
    CellEditor sheetController;

    public UndoApplier(MaxContext context, CellEditor sheetController) {
        super(context);
        this.sheetController = sheetController;
        sheetController.getUndoHistory();
        this.sheetController.getSheet();
    }

    /**
     * Exceptions are printed and the callback is run here, since apply still treats the Normal case
     * as handled; otherwise the callback is left to commitList.
     */
    private void restoreSnapshot(CellsOperation operation, boolean isUndo, Runnable callback) {
        try {
            // A value that is not a List throws ClassCastException here, which the catch below
            // turns into a printed trace plus the callback.
            List oldList = (List) operation.getOldValue();
            List newList = (List) operation.getNewValue();
            // Redo commits the new-value list and undo the old-value list, so each direction
            // writes the cell state recorded after or before the edit respectively.
            List list = !isUndo ? newList : oldList;

            // The callback goes to commitList, which then has to fire it; apply does not run it
            // again for Normal.
            this.sheetController.commitList(list, false, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.run();
            }
        }
    }

    public static UndoApplier create(MaxContext max, CellEditor sheetController) {
        return new UndoApplier(max, sheetController);
    }

    /**
     * Runs the inverse of operation (isUndo true) or applies it again (isUndo false), and invokes
     * the callback itself whenever no branch can hand it on. Exceptions thrown by editor calls or
     * by payload unboxing in the other branches are not caught here.
     */
    public void apply(CellsOperation operation, boolean isUndo, Runnable callback) {
        // Every branch that cannot act clears this flag; Normal and valid payloads leave it true
        // because their callee receives the callback.
        boolean success = true;
        if (operation != null) {
            switch (operation.getOperationType()) {
                case Normal:
                    restoreSnapshot(operation, isUndo, callback);
                    break;
                case DeleteShape: {
                    Object oldValue = operation.getOldValue();
                    if (oldValue instanceof Picture2) {
                        Picture2 chartObject = (Picture2) oldValue;
                        // Both directions wrap callback in a Runnable that null-checks it, so the
                        // shape controller always receives a non-null completion even when the
                        // caller passed null.
                        ShapeController shapeController = sheetController.getStyler();
                        // The old value is the deleted shape: undo adds it back and redo removes
                        // it again.
                        if (isUndo) {
                            // 还原
                            shapeController.addShape(chartObject, false, false, new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.run();
                                    }
                                }
                            });
                        } else {
                            // 删除
                            shapeController.removeShape(chartObject, false, new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.run();
                                    }
                                }
                            });
                        }
                    } else {
                        // Nothing changes on the sheet; the final check below runs the callback.
                        success = false;
                    }
                    break;
                }
                case DeleteCell: {
                    Object oldValue = operation.getOldValue();
                    // The removed rows and their count travel in a RowGroup; undo restores them
                    // with moveRange and redo deletes them again with deleteRangeCells.
                    if (oldValue instanceof CellsOperation.RowGroup) {
                        CellsOperation.RowGroup rowGroup = (CellsOperation.RowGroup) oldValue;
                        if (isUndo) {
                            // 恢复
                            sheetController.moveRange(rowGroup.getRows(), rowGroup.getCount(), callback);
                        } else {
                            // 删除
                            sheetController.deleteRangeCells(rowGroup.getRows(), false, rowGroup.getCount(), callback);
                        }
                    } else {
                        success = false;
                    }
                    break;
                }

                case InsertCell: {
                    Object oldValue = operation.getOldValue();
                    // The inserted range is described by a CellRange. Undo removes it with
                    // deleteRange2 using its cell and row, and redo re-inserts it with
                    // insertCellsShifted using its column, end row, end column and row.
                    if (oldValue instanceof CellsOperation.CellRange) {
                        CellsOperation.CellRange cellRange = (CellsOperation.CellRange) oldValue;
                        CellEditor sheetController = this.sheetController;
                        if (isUndo) {
                            // 删除
                            sheetController.deleteRange2(cellRange.getCell(), cellRange.getRow(), callback);
                        } else {
                            // 恢复
                            sheetController.insertCellsShifted(cellRange.getColumn(), cellRange.getEndRow(), cellRange.getEndColumn(), false, cellRange.getRow(), callback);
                        }
                    } else {
                        success = false;
                    }
                    break;
                }

                case InsertImage: {
                    Object oldValue = operation.getOldValue();
                    // Mirror of DeleteShape: here undo removes the inserted picture and redo adds
                    // it back.
                    if (oldValue instanceof Picture2) {
                        Picture2 chartObject = (Picture2) oldValue;
                        ShapeController shapeController = sheetController.getStyler();
                        if (isUndo) {
                            // 删除
                            shapeController.removeShape(chartObject, false, new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.run();
                                    }
                                }
                            });
                        } else {
                            // 还原
                            shapeController.addShape(chartObject, false, false, new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.run();
                                    }
                                }
                            });
                        }
                    } else {
                        success = false;
                    }
                    break;
                }

                case InsertRow: {
                    Object oldValue = operation.getOldValue();
                    // The payload is int[]{firstRow, count}; for {5, 3}, undo calls deleteRows(5,
                    // 3, ...) and redo calls insertRows2(5, 3, ...). An array shorter than two
                    // entries throws ArrayIndexOutOfBoundsException, which apply does not catch.
                    if (oldValue instanceof int[]) {
                        int[] value = (int[]) oldValue;
                        int firstRow = value[0];
                        int count = value[1];
                        if (isUndo) {
                            sheetController.deleteRows(firstRow, count, false, callback);
                        } else {
                            sheetController.insertRows2(firstRow, count, false, true, callback);
                        }
                    } else {
                        success = false;
                    }
                    break;
                }

                case InsertColumn: {
                    Object oldValue = operation.getOldValue();
                    // Same layout as InsertRow, with a first column: undo deletes the columns and
                    // redo inserts them again.
                    if (oldValue instanceof int[]) {
                        int[] value = (int[]) oldValue;
                        int firstColumn = value[0];
                        int count = value[1];
                        if (isUndo) { // 删除
                            sheetController.deleteColumns(firstColumn, count, false, callback);
                        } else { // 恢复
                            sheetController.insertColumns2(firstColumn, count, false, true, callback);
                        }
                    } else {
                        success = false;
                    }
                    break;
                }

                case DeleteRow: {
                    Object oldValue = operation.getOldValue();
                    // The payload is Object[]{Integer index, Integer count, List savedCells}. A
                    // null index or count fails unboxing with a NullPointerException, and a wrong
                    // element type fails with ClassCastException; neither is caught here.
                    if (oldValue instanceof Object[]) {
                        Object[] value = (Object[]) oldValue;
                        int rowIndex = (Integer) value[0];
                        int count = (Integer) value[1];
                        List list = (List) value[2];
                        if (isUndo) {
                            // Undo first inserts blank rows and commits the saved cells only in
                            // that insertion's completion, so the content is written after the
                            // rows exist. The callback is passed to commitList and therefore fires
                            // last.
                            this.sheetController.insertRows2(rowIndex, count, false, false, new Runnable() {
                                @Override
                                public void run() {
                                    sheetController.commitList(list, false, callback);
                                }
                            });
                        } else {
                            sheetController.deleteRows(rowIndex, count, false, callback);
                        }
                    } else {
                        success = false;
                    }
                    break;
                }

                case DeleteColumn: {
                    Object oldValue = operation.getOldValue();
                    // Same payload and ordering as DeleteRow, applied to columns.
                    if (oldValue instanceof Object[]) {
                        Object[] value = (Object[]) oldValue;
                        int columnIndex = (Integer) value[0];
                        int count = (Integer) value[1];
                        List list = (List) value[2];
                        if (isUndo) { // 还原
                            this.sheetController.insertColumns2(columnIndex, count, false, false, new Runnable() {
                                @Override
                                public void run() {
                                    sheetController.commitList(list, false, callback);
                                }
                            });
                        } else { // 删除
                            this.sheetController.deleteColumns(columnIndex, count, false, callback);
                        }
                    } else {
                        success = false;
                    }
                    break;
                }

                case ResetShape: {
                    Object oldValue = operation.getOldValue();
                    Object newValue = operation.getNewValue();
                    // Both values must be pictures: undo resets the shape to the old picture and
                    // redo to the new one.
                    if (oldValue instanceof Picture2 && newValue instanceof Picture2) {
                        Picture2 shapeData = (Picture2) oldValue;
                        Picture2 shapeData2 = (Picture2) newValue;
                        if (isUndo) {
                            sheetController.getStyler().resetShape(shapeData, false, callback);
                        } else {
                            sheetController.getStyler().resetShape(shapeData2, false, callback);
                        }
                    } else {
                        success = false;
                    }
                    break;
                }

                case MultipleStyle: {
                    Object oldValue = operation.getOldValue();
                    Object newValue = operation.getNewValue();
                    CellsOperation.StyleOptions options = operation.getOptions();
                    // Only missing options make this branch fail; values that are not CellStyle
                    // become null and are still passed on.
                    if (options != null) {
                        CellStyle oldStyle = oldValue instanceof CellStyle ? (CellStyle) oldValue : null;
                        CellStyle newStyle = newValue instanceof CellStyle ? (CellStyle) newValue : null;

                        CellEditor sheetController = this.sheetController;
                        List cells;
                        if (isUndo) { // 如果是撤销，则把之前的样式还原
                            // Undo restores the old style, targeting options.getCells() only when
                            // the format is kept and a null cell list otherwise.
                            cells = options.isKeepFormat() ? options.getCells() : null;
                        } else { // 恢复新样式
                            // oldStyle now holds the style to apply, so redo applies the new style
                            // to options.getOtherCells().
                            oldStyle = newStyle;
                            cells = options.getOtherCells();
                        }
                        // !isUndo makes the fifth argument true on redo and false on undo; the
                        // range, the auto-fit choice and the style flag come from options.
                        sheetController.applyStyleTo(options.getStartIndex(), options.getEndIndex(), options.isAutoFit(), oldStyle, !isUndo, cells, true, false, options.getStyleFlag(), callback);
                    } else {
                        success = false;
                    }
                    break;
                }

                // Operation types with no branch here are not replayed.
                default:
                    success = false;
                    break;
            }
        } else {
            // A null operation replays nothing.
            success = false;
        }

        // Fallback completion: runs once for each failed or unhandled case, so the completion
        // UndoManager passes in still clears its doing flag.
        if (!success && callback != null) {
            callback.run();
        }
    }
}

/*
 * Coordinates undo and redo for a spreadsheet view. The constructor builds a SpreadDocument over
 * the view, a CellEditor over that document and an UndoApplier over the editor, then publishes
 * itself as the static instance. undo and redo take one operation from the editor's undo history
 * and switch to that operation's sheet if needed. They then hand it to UndoApplier with a
 * completion that clears the doing flag and reports to the ResultCallback. computeContentBounds
 * collects non-empty cells and the union of picture bounds through TaskRunner.
 */
package app.sheet.edit;

import android.graphics.RectF;

import com.aspose.cells.Cells;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import com.mimevan.excelzl.app.view.widget.spread.SpreadView;
import com.mimevan.excelzl.manager.base.BaseManager;
import max.main.MaxContext;
import sheet.style.Cell2;
import sheet.style.Picture2;
import spreadsheet.CellsOperation;
import spreadsheet.ChartConfig;
import spreadsheet.ChartGroup;
import task.TaskRunner;

public class UndoManager extends BaseManager {

    /**
     * Set by every constructor call, so it refers to the most recently built manager.
     */
    static public UndoManager instance;
    ShapeController shapeController;
    SpreadDocument sheetAdapter;
    CellEditor sheetController;
    UndoApplier undoApplier;
    /**
     * True from the start of an undo or redo until the applier's completion runs; requests that
     * arrive in between are rejected.
     */
    private boolean doing = false;

    public UndoManager(MaxContext max, SpreadView spreadView2) {
        super(max);
        // Built in dependency order: the editor wraps the document and the applier wraps the
        // editor.
        sheetAdapter = SpreadDocument.create(max, spreadView2);
        sheetController = CellEditor.create(max, sheetAdapter);
        undoApplier = UndoApplier.create(max, sheetController);
        sheetController.getUndoHistory();
        shapeController = sheetController.getStyler();

        // Published last, after every collaborator field is assigned.
        setInstance(this);
    }

    public static UndoManager getInstance() {
        return instance;
    }

    public static UndoManager create(MaxContext max, SpreadView spreadView2) {
        return new UndoManager(max, spreadView2);
    }

    public static void setInstance(UndoManager undoManager) {
        instance = undoManager;
    }

    public CellEditor getSheetController() {
        return sheetController;
    }

    public SpreadDocument getSheetAdapter() {
        return sheetAdapter;
    }

    public ShapeController getShapeController() {
        return shapeController;
    }

    public void switchToSheet(int sheetIndex) {
        ChartGroup sheetList = sheetAdapter.getSheetList();
        // Does nothing when the document has no sheet list.
        if (sheetList != null) {
            sheetAdapter.setActiveIndex(sheetIndex);
            ChartConfig config = (ChartConfig) sheetList.getCharts().get(sheetIndex);
            sheetAdapter.getSpreadView().getController();
            throw null;
        }
    }

    public void computeContentBounds(boolean scroll, final ResultCallback resultCallback) {
        try {
            TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {

                @Override
                public void onFinish(Object obj) {
                    // A null result from a failed run lands here too.
                    if (!(obj instanceof RectF)) {
                        callBackError(resultCallback);
                        return;
                    }
                    RectF rectF = (RectF) obj;
                    getSheetAdapter().getSpreadView();
                    MaxContext maxContext = UndoManager.this.max;
                    rectF.width();
                    getSheetAdapter().getSpreadView().getController();
                    throw null;
                }

                @Override
                public Object run() {
                    try {
                        Cells cells = getSheetAdapter().getActiveWorksheet().getCells();
                        int minRow = cells.getMinRow();
                        int minColumn = cells.getMinColumn();
                        int maxRow = cells.getMaxRow();
                        int maxColumn = cells.getMaxColumn();
                        List<Cell2> arrayList = new ArrayList<>();
                        // Visits every cell of the used range, (maxRow - minRow + 1) × (maxColumn
                        // - minColumn + 1) lookups, keeping only non-null, non-empty cells.
                        for (int row = minRow; row <= maxRow; row++) {
                            for (int column = minColumn; column <= maxColumn; column++) {
                                Cell2 cellData2 = sheetAdapter.getCellData2(row, column);
                                if (cellData2 != null && !cellData2.isEmpty()) {
                                    arrayList.add(cellData2);
                                }
                            }
                        }
                        ArrayList<Picture2> series = sheetAdapter.getActiveSheetModel().getSeries();
                        // An all-zero RectF counts as empty, so the first union replaces it with
                        // that picture's bounds. Pictures at (10,10,50,40) and (30,20,80,60) give
                        // (10,10,80,60), and no pictures leave (0,0,0,0).
                        RectF rectF = new RectF(0f, 0f, 0f, 0f);

                        for (Picture2 next : series) {
                            rectF.union(next.getBounds());
                        }

                        if (getSheetAdapter().unionRange(arrayList) != null) {
                            getSheetAdapter().getSpreadView().getController();
                            throw null;
                        }
                        return rectF;
                    } catch (Exception e) {
                        // Any failure yields null, which onFinish reports as an error.
                        e.printStackTrace();
                        return null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers execute itself throwing; the failure is reported to the caller as an error.
            callBackError(resultCallback);
        }
    }

    public boolean isDoing() {
        return doing;
    }

    /**
     * Replays the next undone operation; resultCallback receives the operation on success, or an
     * error message when busy or when there is nothing to redo.
     */
    public void redo(final ResultCallback resultCallback) {
        if (isDoing()) {
            callBackError(resultCallback, "你的手速也太快了吧，上一个操作还没执行完呢！");
            return;
        }
        // Set before reading the history so that an overlapping call is rejected until the
        // completion below clears it.
        setDoing(true);
        final CellsOperation redo = sheetController.getUndoHistory().redo();
        if (redo != null) {
            // Only redo shows the loading indicator; it is closed in the completion.
            max.openLoading();
            int index = redo.getIndex();
            // The operation records its sheet; switching happens only when that sheet differs from
            // the active one.
            if (index != sheetAdapter.activeSheetIndex) {
                switchToSheet(index);
            }
            undoApplier.apply(redo, false, new Runnable() {
                @Override
                public void run() {
                    setDoing(false);
                    callBackSuccessResult(resultCallback, redo);
                    max.closeLoading();
                }
            });
        } else {
            setDoing(false);
            callBackError(resultCallback, "你的手速也太快了！");
        }
    }

    public void setDoing(boolean doing) {
        this.doing = doing;
    }

    /**
     * Same flow as redo with isUndo true but without a loading indicator; when there is nothing to
     * undo, the flag is cleared and resultCallback is not called.
     */
    public void undo(final ResultCallback resultCallback) {
        if (isDoing()) {
            callBackError(resultCallback, "你的手速也太快了吧，上一个操作还没执行完呢！");
            return;
        }
        setDoing(true);
        final CellsOperation undo = sheetController.getUndoHistory().undo();
        if (undo != null) {
            int index = undo.getIndex();
            if (index != sheetAdapter.activeSheetIndex) {
                switchToSheet(index);
            }
            undoApplier.apply(undo, true, new Runnable() {
                @Override
                public void run() {
                    setDoing(false);
                    callBackSuccessResult(resultCallback, undo);
                }
            });
        } else {
            setDoing(false);
        }

    }
}

/*
 * Inserts blank space shaped like the bounding box of a cell list into a worksheet, then writes
 * the list back. run remaps the mode and calls insertRange. onFinish commits the list without
 * refresh, and RefreshRunnable then schedules RefreshCallback to rebuild the sheet model and
 * refresh the view.
 */
package app.sheet.edit;

import com.aspose.cells.CellArea;
import com.aspose.cells.Cells;
import com.aspose.cells.Worksheet;

import java.util.List;

import sheet.style.Cell2;
import model.CellRange;
import util.TaskRunner;

class RangeInsertTask implements TaskRunner.TaskCallback {
    RangeInsertTask(CellEditor editor, int mode, List cellList, Worksheet worksheet, Runnable callback) {
        this.editor = editor;
        this.mode = mode;
        this.cellList = cellList;
        this.worksheet = worksheet;
        this.callback = callback;
    }
    CellEditor editor;
    int mode;
    List cellList;
    Worksheet worksheet;
    Runnable callback;

    @Override
    public Object run() {
        // The mode number is remapped before insertRange: 0 and 4 swap, 1 and 3 swap, and other
        // values pass through unchanged.
        int mode = this.mode;
        if (mode == 0) {
            mode = 4;
        } else if (mode == 4) {
            mode = 0;
        } else if (mode == 1) {
            mode = 3;
        } else if (mode == 3) {
            mode = 1;
        }
        CellRange range = editor.getRangeOf(cellList);
        Cells sourceCells = worksheet.getCells();
        CellArea area = new CellArea();
        area.StartRow = range.getMinX();
        area.StartColumn = range.getMinY();
        area.EndRow = range.getMaxX();
        area.EndColumn = range.getMaxY();
        sourceCells.insertRange(area, mode);
        // Each name is set to its displayed text so that the later commit writes the shown text
        // back.
        for (Cell2 c : (List<Cell2>) cellList) {
            c.setName(c.getDisplayText());
        }
        return null;
    }

    @Override
    public void onFinish(Object returnObject) {
        editor.commitListTask(cellList, false, false, new RefreshRunnable(this));
    }
}

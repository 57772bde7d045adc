/*
 * Column insertion runs in two phases. run edits the selected Apache POI sheet and fills
 * val$mergedCopies, val$newCells and val$newRegions. onFinish reads those lists to record the
 * action, then reloads the model without update. The chain then continues through
 * ShiftCellsResultCallback and ShiftCellsReloadCallback, ending in ShiftCellsSuccessRunnable or
 * ShiftCellsFallbackRunnable. val$refreshFormulas gates both the recording and the handling of
 * regions that straddle the insert column.
 */
package com.mimevan.excelzl.manager.main.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressBase;

import callback.ResultCallback;

import util.TaskRunner;

import util.AttachmentConverter;
import util.SheetUtils;

import model.CellModel;
import model.EditAction;
import model.EditRecord;

/**
 * Inserts columns at the first selected column on a background task. It shifts cells, widths,
 * merged regions and the formula references to the moved cells right by the insert count;
 * onFinish then records and reloads.
 */
class ShiftCellsTask implements TaskRunner.TaskCallback {

    final boolean val$refreshFormulas;
    final List val$selectedCells;
    final List val$mergedCopies;
    final int val$forcedCount;
    final List val$newCells;
    final List val$newRegions;
    final List val$oldCells;
    final EditAction val$action;
    final ResultCallback val$callback;
    final SheetCellEditor editor;

    ShiftCellsTask(SheetCellEditor sheetcelleditor, boolean flag, List list, List list1, int i, List list2,
            List list3, List list4, EditAction editaction, ResultCallback callback)
    {
        editor = sheetcelleditor;
        val$refreshFormulas = flag;
        val$selectedCells = list;
        val$mergedCopies = list1;
        val$forcedCount = i;
        val$newCells = list2;
        val$newRegions = list3;
        val$oldCells = list4;
        val$action = editaction;
        val$callback = callback;
    }

    @Override
    public void onFinish(Object obj)
    {
        // Redo data is the inserted columns' new cells plus the regions created in run. Undo data
        // is the straddling regions as they were before they were widened.
        if(val$refreshFormulas)
        {
            EditRecord editrecord = new EditRecord();
            editrecord.setMergedRegions(val$newRegions);
            editrecord.setCells(val$newCells);
            val$action.setRedoData(editrecord);
            val$action.setUndoData(val$mergedCopies);
            editor.manager.getActionManager().addAction(val$action);
        }
        editor.manager.setNeedSave(true);
        editor.manager.reloadSheetModelNoUpdate(new ShiftCellsResultCallback(this));
    }

    @Override
    public Object run()
    {
        if(val$refreshFormulas)
        {
            // Regions that start left of the insert column and end at or right of it are saved and
            // removed, to be widened later. Example: with columns 2-5 and an insert at column 3,
            // the region is removed here and re-added further down.
            Iterator iterator = editor.manager.getSelectSheet().getMergedRegions().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                CellRangeAddress cellrangeaddress = (CellRangeAddress)iterator.next();
                if(((CellModel)val$selectedCells.get(0)).getColumn() > 0 && ((CellModel)val$selectedCells.get(0)).getColumn() > cellrangeaddress.getFirstColumn() && ((CellModel)val$selectedCells.get(0)).getColumn() <= cellrangeaddress.getLastColumn())
                {
                    val$mergedCopies.add(cellrangeaddress.copy());
                    editor.removeMergedRegion(cellrangeaddress);
                }
            } while(true);
        }
        // The insert count comes from the selection unless val$forcedCount is positive. A forced
        // count of 3 inserts 3 columns whatever is selected.
        int i = editor.computeColumnCount(val$selectedCells);
        if(val$forcedCount > 0)
            i = val$forcedCount;
        CellModel cellmodel = (CellModel)val$selectedCells.get(0);
        Sheet sheet = editor.manager.getSelectSheet();
        int j = editor.manager.getSelectSheetModel().getCells()[0].length - 1;
        if(editor.manager.getSelectSheet().getRow(j) == null)
            editor.manager.createRealRow(j);
        int k = cellmodel.getColumn();
        // The widest last-cell number seen in any row bounds the width and merge passes below.
        short maxCellNum = 0;
        // Move every cell at or right of the selected column one column to the right, once per inserted column
        for(int l = 0; l < i; l++)
        {
            for(int j1 = sheet.getFirstRowNum(); j1 <= sheet.getLastRowNum(); j1++)
            {
                Row row = sheet.getRow(j1);
                if(row == null)
                    continue;
                if(row.getLastCellNum() > maxCellNum)
                    maxCellNum = row.getLastCellNum();
                // A row shorter than the model gets a cell at the model's last column. Example:
                // with 10 model columns and a row ending at 4, a cell at column 9 is created, so
                // the shift covers the full width.
                if(row.getLastCellNum() < editor.manager.getSelectSheetModel().getCells().length)
                    editor.createCell(row, editor.manager.getSelectSheetModel().getCells().length - 1);
                // Walking right to left moves each cell into a slot that is already empty. Going
                // left to right would overwrite the neighbour before it moves.
                for(int i3 = row.getLastCellNum() - 1; i3 >= cellmodel.getColumn(); i3--)
                {
                    if(i3 < 0)
                        continue;
                    Cell cell = row.getCell(i3);
                    if(cell != null)
                    {
                        Cell cell1 = editor.createCell(row, i3 + 1);
                        cell1.setCellStyle(cell.getCellStyle());
                        SheetUtils.copyCell(cell, cell1);
                        row.removeCell(cell);
                    }
                }

            }

        }
        // The formulas follow the cells they refer to.
        SheetUtils.shiftColumnReferences(sheet, k, i);

        // Example: insert at column 3 with i=2 gives i1=4, so blank models are made for columns 3
        // and 4.
        int i1 = (k + i) - 1;
        for(int k1 = k; k1 <= i1; k1++)
        {
            CellModel cellmodel1 = new CellModel(editor.context);
            cellmodel1.setColumn(k1);
            cellmodel1.setColumnIndex(k1);
            val$newCells.add(cellmodel1);
        }

        // Shifted region copies are collected here and added back only after the scan. If added at
        // once, later columns in the scan would match and shift them again.
        ArrayList arraylist = new ArrayList();
        // Widths are copied right to left so each source width is read before it is overwritten.
        // Example: with i=2, column 7 takes column 5's width.
        for(int l1 = maxCellNum; l1 >= k; l1--)
        {
            SheetUtils.setColumnWidth(sheet, l1, SheetUtils.getColumnWidth(sheet, l1 - i));
        }

        // Replace merged regions touching the moved columns with copies shifted by the inserted count
        int i2 = maxCellNum;
        // This loop consumes k. Later steps reread the insert column from the first selected cell
        // instead.
        while(k <= i2) 
        {
            int j2 = k;
            List list = editor.manager.getSelectSheet().getMergedRegions();
            ArrayList arraylist1 = new ArrayList();
            Iterator iterator1 = list.iterator();
            do
            {
                if(!iterator1.hasNext())
                    break;
                CellRangeAddress cellrangeaddress1 = (CellRangeAddress)iterator1.next();
                if(j2 >= cellrangeaddress1.getFirstColumn() && j2 <= cellrangeaddress1.getLastColumn())
                {
                    arraylist1.add(cellrangeaddress1);
                    CellRangeAddressBase cellrangeaddressbase = cellrangeaddress1.copy();
                    // Example: a region over columns 4-5 with i=2 becomes columns 6-7.
                    cellrangeaddressbase.setFirstColumn(cellrangeaddressbase.getFirstColumn() + i);
                    cellrangeaddressbase.setLastColumn(cellrangeaddressbase.getLastColumn() + i);
                    arraylist.add(cellrangeaddressbase);
                }
            } while(true);
            // A matched region is removed before the next column is scanned, so a region spanning
            // several columns is shifted only once.
            for(Iterator iterator2 = arraylist1.iterator(); iterator2.hasNext(); editor.removeMergedRegion((CellRangeAddress)iterator2.next()));
            k++;
        }
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); editor.manager.getSelectSheet().addMergedRegion((CellRangeAddress)iterator.next()));
        editor.shiftColumnsRange(0, 0, ((CellModel)val$selectedCells.get(0)).getColumn(), i);
        if(val$refreshFormulas)
        {
            Iterator iterator3 = val$mergedCopies.iterator();
            do
            {
                if(!iterator3.hasNext())
                    break;
                CellRangeAddress cellrangeaddress2 = (CellRangeAddress)iterator3.next();
                CellRangeAddress cellrangeaddress3 = cellrangeaddress2.copy();
                // Only the last column moves, so a straddling region widens over the inserted
                // columns. Example: columns 2-5 with i=2 become columns 2-7.
                cellrangeaddress3.setLastColumn(cellrangeaddress3.getLastColumn() + i);
                editor.manager.getSelectSheet().addMergedRegion(cellrangeaddress3);
                val$newRegions.add(cellrangeaddress3);
            } while(true);
        }
        if(val$oldCells != null)
        {
            Iterator iterator4 = val$oldCells.iterator();
            do
            {
                if(!iterator4.hasNext())
                    break;
                CellModel cellmodel2 = (CellModel)iterator4.next();
                // Each old cell that carries an attachment has it converted and added to the sheet
                // again after the move.
                if(cellmodel2.getAttachment() != null)
                    SheetUtils.addAttachment(sheet, AttachmentConverter.convert(editor.context, cellmodel2));
            } while(true);
        }
        return null;
    }
}

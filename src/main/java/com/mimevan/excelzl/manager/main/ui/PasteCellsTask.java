/*
 * Performs a paste in two phases under TaskRunner. run maps each source cell to a target sheet
 * cell, saves an undo record and applies the chosen paste mode, rebuilding merged regions where
 * needed. onFinish then either refreshes the targets through PasteCellsResultCallback (modes 0 and
 * 2), or updates their views with PasteCellsFallbackRunnable and reloads the sheet model.
 * val$targetCells, val$mergedRegions and val$newRegions are filled by run and read by onFinish and
 * the follow-up classes.
 */
package com.mimevan.excelzl.manager.main.ui;

import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressBase;

import callback.ResultCallback;

import util.TaskRunner;

import util.AttachmentConverter;
import util.SheetUtils;

import model.CellModel;
import model.EditAction;
import model.EditRecord;
import model.SheetModel;

class PasteCellsTask
    implements TaskRunner.TaskCallback
{

    final List val$sourceCells;
    final List val$originalCells;
    /**
     * Filled by run, so it should arrive empty: run pairs the j-th kept source with entry j of
     * this list.
     */
    final List val$targetCells;
    final List val$mergedRegions;
    /**
     * Modes as the code applies them: 0 style, state and attachment; 1 value only, with no merge
     * handling; 2 style; 3 state; 4 attachment.
     */
    final int val$pasteMode;
    final List val$newRegions;
    final EditAction val$action;
    final ResultCallback val$callback;
    final SheetCellEditor editor;

    PasteCellsTask(SheetCellEditor sheetcelleditor, List list, List list1, List list2, List list3, int i, List list4,
            EditAction editaction, ResultCallback callback)
    {
        editor = sheetcelleditor;
        val$sourceCells = list;
        val$originalCells = list1;
        val$targetCells = list2;
        val$mergedRegions = list3;
        val$pasteMode = i;
        val$newRegions = list4;
        val$action = editaction;
        val$callback = callback;
    }

    @Override
    public void onFinish(Object obj)
    {
        List list = val$targetCells;
        // Only modes 0 and 2 go through the refresher; the sheet reload for them happens later, in
        // PasteCellsResultCallback.
        if(val$pasteMode == 0 || val$pasteMode == 2)
        {
            editor.refresher.refresh(list, false, new PasteCellsResultCallback(this, list));
        } else
        {
            // The view update and the reload are started one after another here, and the fallback
            // runnable records redo data.
            editor.updateCellViews(list, false, false, new PasteCellsFallbackRunnable(this, list));
            editor.manager.reloadSheetModel(val$callback);
        }
    }

    @Override
    public Object run()
    {
        // Marks source cells whose target falls outside the sheet model, so the apply loop can
        // skip them and stay aligned with val$targetCells.
        boolean[] dropped = new boolean[val$sourceCells.size()];
        if(val$sourceCells.size() > 1)
        {
            // Map each source cell to the sheet cell at the same offset from the paste origin
            int i = ((CellModel)val$sourceCells.get(0)).getColumn() - ((CellModel)val$originalCells.get(0)).getColumn();
            // Example: first source at column 5, row 2 and paste origin at column 1, row 0 give
            // i=4, k=2. A source at column 6, row 3 then maps to cells[2][1].
            int k = ((CellModel)val$sourceCells.get(0)).getRow() - ((CellModel)val$originalCells.get(0)).getRow();
            SheetModel sheetmodel = editor.manager.getSelectSheetModel();
            int i1 = 0;
            do
            {
                if(i1 >= val$sourceCells.size())
                    break;
                CellModel cellmodel = (CellModel)val$sourceCells.get(i1);
                int k1 = cellmodel.getColumn() - i;
                int i2 = cellmodel.getRow() - k;
                // The cells array is column first; a target past its width or height is not added
                // and its source is marked dropped.
                if(k1 < sheetmodel.getCells().length && i2 < sheetmodel.getCells()[k1].length)
                    val$targetCells.add(sheetmodel.getCells()[k1][i2]);
                else
                    dropped[i1] = true;
                i1++;
            } while(true);
        } else
        {
            // A single source cell pastes into every original selected cell.
            val$targetCells.addAll(val$originalCells);
        }
        // The undo record is built from the targets before any of them is changed below.
        EditRecord editrecord = new EditRecord();
        editrecord.setCells(editor.collectCellModels(val$targetCells));
        editrecord.setMergedRegions(val$mergedRegions);
        boolean flag;
        // A single source that sits in a merged region (not in mode 1) takes the per-cell path so
        // its merge shape is copied. That path visits only the first target, whereas an unmerged
        // single source fills every target.
        if(val$pasteMode != 1 && val$sourceCells.size() == 1 && editor.findMergeAt((CellModel)val$sourceCells.get(0)) != null)
            flag = true;
        else
            flag = false;
        if(flag || val$sourceCells.size() > 1)
        {
            Iterator iterator = val$sourceCells.iterator();
            int j = 0;
            int s = 0;
            do
            {
                if(!iterator.hasNext())
                    break;
                CellModel cellmodel2 = (CellModel)iterator.next();
                // s counts all sources and j counts only kept ones, so skipping a dropped source
                // leaves j pointing at the next unused target.
                if(dropped[s++])
                    continue;
                if(cellmodel2 != null)
                {
                    if(j >= val$targetCells.size())
                        break;
                    if(val$pasteMode != 1)
                    {
                        // A merged region already under the target is collected in
                        // val$mergedRegions, the list given to the undo record.
                        CellRangeAddress cellrangeaddress1 = editor.findMergedRegionAt((CellModel)val$targetCells.get(j));
                        if(cellrangeaddress1 != null)
                            val$mergedRegions.add(cellrangeaddress1);
                        // The source's region is looked up on the sheet at editor.sheetIndex,
                        // while new regions are added to the selected sheet.
                        CellRangeAddressBase cellrangeaddressbase = editor.getMergedRegionFor(editor.manager.getSheet(editor.sheetIndex), cellmodel2);
                        if(cellrangeaddressbase != null)
                        {
                            int j1 = cellrangeaddressbase.getFirstRow();
                            int l1 = cellrangeaddressbase.getFirstColumn();
                            int j2 = cellrangeaddressbase.getLastRow() - j1;
                            int k2 = cellrangeaddressbase.getLastColumn() - l1;
                            int i3 = ((CellModel)val$targetCells.get(j)).getRow();
                            int j3 = ((CellModel)val$targetCells.get(j)).getColumn();
                            // Example: source region rows 2-3, columns 1-3 gives j2=1, k2=2. At a
                            // target at row 10, column 5 that becomes rows 10-11, columns 5-7.
                            CellRangeAddress cellrangeaddress2 = new CellRangeAddress(i3, i3 + j2, j3, j3 + k2);
                            // Regions that overlap the new one are removed from the sheet first,
                            // and the ones returned are kept with the undo regions.
                            List list1 = editor.removeOverlappingRegions(cellrangeaddress2);
                            if(list1 != null && list1.size() > 0)
                                val$mergedRegions.addAll(list1);
                            // Also kept in val$newRegions, which the redo record uses.
                            val$newRegions.add(cellrangeaddress2);
                            editor.manager.getSelectSheet().addMergedRegion(cellrangeaddress2);
                        }
                    }
                    CellModel cellmodel1 = (CellModel)val$targetCells.get(j);
                    if(val$pasteMode == 0)
                    {
                        cellmodel2.syncStyle(cellmodel1);
                        editor.copyCellState(cellmodel2, cellmodel1);
                    }
                    if(val$pasteMode == 1)
                        cellmodel2.syncValue(cellmodel1);
                    if(val$pasteMode == 3)
                        editor.copyCellState(cellmodel2, cellmodel1);
                    if(val$pasteMode == 2)
                        cellmodel2.syncStyle(cellmodel1);
                    // In modes 0 and 4 the target always takes the source's attachment, even when
                    // it is null. A save is flagged only when an attachment exists.
                    if(val$pasteMode == 4 || val$pasteMode == 0)
                    {
                        if(cellmodel2.getAttachment() != null)
                            editor.manager.setNeedSave(true);
                        cellmodel1.setAttachment(cellmodel2.getAttachment());
                        SheetUtils.addAttachment(editor.manager.getSelectSheet(), AttachmentConverter.convert(editor.context, cellmodel1));
                    }
                }
                j++;
            } while(true);
        } else
        {
            // Non-merge single-source path: the same source is applied to each target with the
            // same mode rules as the loop above.
            CellModel cellmodel3 = (CellModel)val$sourceCells.get(0);
            Iterator iterator1 = val$targetCells.iterator();
            while(iterator1.hasNext()) 
            {
                CellModel cellmodel4 = (CellModel)iterator1.next();
                if(val$pasteMode == 0)
                {
                    cellmodel3.syncStyle(cellmodel4);
                    editor.copyCellState(cellmodel3, cellmodel4);
                }
                if(val$pasteMode == 1)
                    cellmodel3.syncValue(cellmodel4);
                if(val$pasteMode == 3)
                    editor.copyCellState(cellmodel3, cellmodel4);
                if(val$pasteMode == 2)
                    cellmodel3.syncStyle(cellmodel4);
                if(val$pasteMode == 4 || val$pasteMode == 0)
                {
                    if(cellmodel3.getAttachment() != null)
                        editor.manager.setNeedSave(true);
                    cellmodel4.setAttachment(cellmodel3.getAttachment());
                    SheetUtils.addAttachment(editor.manager.getSelectSheet(), AttachmentConverter.convert(editor.context, cellmodel4));
                }
            }
        }
        // The undo data is set only at the end of run, after val$mergedRegions has collected every
        // displaced region.
        val$action.setUndoData(editrecord);
        return null;
    }
}

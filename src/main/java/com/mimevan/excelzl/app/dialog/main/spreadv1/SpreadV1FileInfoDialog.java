/*
 * Shows read-only details of the open workbook: name with extension, formatted size, type
 * description, last save time and location. It fills its Elements in onCreate from
 * spreadProviderManager's current provider. The location is either a fixed cloud label or the
 * local file path.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;

import time.TimeFormat;

import files.FileCopier;

import app.sheet.edit.UndoManager;

public class SpreadV1FileInfoDialog extends SpreadV1ActionDialog {

    public SpreadV1FileInfoDialog(MaxContext context, UndoManager undoManager) {
        super(context, undoManager);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_merge_cell;
    }

    Element tv_name;
    Element tv_size;
    Element tv_type;
    Element tv_savetime;
    Element tv_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        setTitle("文件信息");

        // The extension is lower-cased and appended, so a name "budget" with type "XLSX" is shown
        // as "budget.xlsx".
        tv_name.text(spreadProviderManager.getProvider().getFileName() + "." + spreadProviderManager.getProvider().getFileType().toLowerCase());
        tv_size.text(FileCopier.formatSize(spreadProviderManager.getProvider().getFileSize()));
        tv_type.text(spreadProviderManager.getProvider().getFileTypeInfo());
        // getSaveTime is scaled from seconds to milliseconds before toDate; 1000L keeps the
        // product in long arithmetic. For example, 60 becomes 60000 ms, which is then formatted to
        // minute precision by the ONLY_MINUTE pattern.
        tv_savetime.text(maxContext.util().date().format(maxContext.util().date().toDate(spreadProviderManager.getProvider().getSaveTime() * 1000L), TimeFormat.Style.ONLY_MINUTE.getPattern()));


        // Cloud workbooks show a fixed "from cloud spreadsheet" label instead of a path.
        if(spreadProviderManager.getProvider().isCloud()) {
            tv_location.text("来自云表格");
        } else {
            tv_location.text(spreadProviderManager.getProvider().getFilePath());
        }

    }
}

/*
 * Read-only dialog that fills five text rows from smartExcelManager in onCreate. It shows the file
 * name with the lowercased type as extension, the formatted size, a type description, the save
 * time, and either a fixed cloud label or the local path.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import files.FileCopier;
import max.main.MaxContext;
import time.TimeFormat;

public class ExcelSmartFileInfoDialog extends ExcelSmartActionDialog {

    Element tv_name;
    Element tv_size;
    Element tv_type;
    Element tv_savetime;
    Element tv_location;


    public ExcelSmartFileInfoDialog(MaxContext context) {
        super(context);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_file_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        setTitle("文件信息");

        // The name and type are joined with a dot, so "Report" and "XLSX" show as "Report.xlsx".
        tv_name.text(smartExcelManager.getFileName() + "." + smartExcelManager.getFileType().toLowerCase());
        tv_size.text(FileCopier.formatSize(smartExcelManager.getFileSize()));
        tv_type.text(smartExcelManager.getFileTypeInfo());
        // getSaveTime is in seconds. Multiplying by the long 1000L gives milliseconds without int
        // overflow, formatted to the minute.
        tv_savetime.text(maxContext.util().dateUtil().format(maxContext.util().dateUtil().toDate(smartExcelManager.getSaveTime() * 1000L), TimeFormat.Pattern.ONLY_MINUTE.getPattern()));

        if(smartExcelManager.isCloud()) {
            tv_location.text("来自云表格");
        } else {
            tv_location.text(smartExcelManager.getFilePath());
        }

    }

}

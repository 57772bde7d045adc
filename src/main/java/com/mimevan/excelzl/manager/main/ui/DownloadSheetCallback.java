/*
 * Handles the response for downloading a cloud sheet to a named file. The raw response text is
 * parsed into sheet data by the document, and writing the file is then handed to a background
 * task. That task reads this object's fields when the write finishes.
 */
package com.mimevan.excelzl.manager.main.ui;

import com.mimevan.excelzl.manager.base.ApiResult;

import cloud.CloudDocument;
import callback.ResultCallback;
import sheet.SheetData;

class DownloadSheetCallback implements ResultCallback {
    final SmartExcelManager manager;
    final CloudDocument document;
    final String targetName;
    final ResultCallback callback;

    DownloadSheetCallback(SmartExcelManager manager, CloudDocument document, String targetName, ResultCallback callback) {
        this.manager = manager;
        this.document = document;
        this.targetName = targetName;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            String responseData = apiResult.getRawData().toString();

            SheetData sheetData = document.parseSheetData(responseData);

            manager.activity.util().task().execute(new DownloadSheetTask(this, sheetData));
        } else {
            manager.callBackError(callback, apiResult.getMessage());
        }
    }
}

/*
 * Writes parsed sheet data to the target name off the calling thread and reports the outcome. The
 * value returned by run is read as a boolean in onFinish, which reports the target name on success
 * or a fixed error otherwise.
 */
package com.mimevan.excelzl.manager.main.ui;

import util.TaskRunner;
import sheet.SheetData;

class DownloadSheetTask implements TaskRunner.TaskCallback {
    private final DownloadSheetCallback download;
    private final SheetData sheet;

    DownloadSheetTask(DownloadSheetCallback download, SheetData sheet) {
        this.download = download;
        this.sheet = sheet;
    }

    @Override
    public void onFinish(Object result) {
        boolean flag = (boolean) result;

        if (!flag) {
            download.manager.callBackError(download.callback, "下载失败");
        } else {
            download.manager.callBackSuccessResult(download.callback, download.targetName);
        }
    }

    @Override
    public Object run() {
        return download.manager.spreadSheetManager.saveToFile(sheet, download.targetName, false);
    }
}

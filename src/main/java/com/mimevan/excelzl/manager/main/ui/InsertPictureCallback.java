/*
 * Receives the image picked for insertion. On success the loading indicator is opened first and
 * the result's Uri is then decoded into a bitmap by LoadBitmapTask; on failure the message is
 * shown as a toast. The info, replace flag and done action are carried for the later insert.
 */
package com.mimevan.excelzl.manager.main.ui;

import android.net.Uri;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;
import workbook.ExcelInfo;

class InsertPictureCallback implements ResultCallback {
    final ExcelInfo info;
    final boolean replace;
    final Runnable done;
    final SmartExcelManager manager;

    InsertPictureCallback(SmartExcelManager manager, ExcelInfo info, boolean replace, Runnable done) {
        this.manager = manager;
        this.info = info;
        this.replace = replace;
        this.done = done;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            Uri uri = apiResult.getData(Uri.class);

            // LoadBitmapTask closes this indicator itself when decoding yields no bitmap.
            manager.activity.openLoading();

            manager.activity.util().task().execute(new LoadBitmapTask(this, uri));
        } else {
            manager.activity.toast(apiResult.getMessage());
        }
    }
}

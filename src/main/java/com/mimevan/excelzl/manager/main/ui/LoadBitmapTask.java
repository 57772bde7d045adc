/*
 * Decodes the picked Uri into a bitmap in the background, then inserts it into the workbook with
 * the stored info, replace flag and done action. Any non-bitmap result, including null, only
 * closes the loading indicator.
 */
package com.mimevan.excelzl.manager.main.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import util.TaskRunner;

class LoadBitmapTask implements TaskRunner.TaskCallback {
    private final InsertPictureCallback insert;
    private final Uri uri;

    LoadBitmapTask(InsertPictureCallback insert, Uri uri) {
        this.insert = insert;
        this.uri = uri;
    }

    @Override
    public void onFinish(Object result) {
        if (result instanceof Bitmap) {
            insert.manager.insertPictureByBitmap(insert.info, (Bitmap) result, insert.replace, false, insert.done);
        } else {
            insert.manager.activity.closeLoading();
        }
    }

    @Override
    public Object run() {
        return insert.manager.activity.uriToBitmap(uri);
    }
}

/*
 * Starts an image upload: uploadImage gives an ImageUploadTask to the task runner, whose run
 * encodes the bitmap and whose onFinish posts it, and the outcome reaches the given
 * ResultCallback.
 */
package com.mimevan.excelzl.manager.app;

import android.graphics.Bitmap;

import com.mimevan.excelzl.manager.base.BaseManager;

import callback.ResultCallback;
import max.main.MaxContext;

public class ImageUploadManager extends BaseManager {

    public ImageUploadManager(MaxContext context) {
        super(context);
    }

    public static ImageUploadManager instance(MaxContext max) {
        return new ImageUploadManager(max);
    }

    public void uploadImage(final Bitmap bitmap, final Bitmap.CompressFormat format, ResultCallback callback) {
        max.util().task().execute(new ImageUploadTask(this, bitmap, format, callback));
    }
}

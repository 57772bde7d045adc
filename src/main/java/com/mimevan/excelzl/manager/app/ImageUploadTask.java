/*
 * Turns a bitmap into a base64 string in run, then uploads it as a data URI in onFinish and routes
 * the reply through ImageUploadCallback. run returns null when the bitmap is null or any
 * conversion step fails, and onFinish reports that as an error.
 */
package com.mimevan.excelzl.manager.app;

import android.graphics.Bitmap;

import callback.ResultCallback;
import request.UploadRequest;
import util.TaskRunner;

class ImageUploadTask implements TaskRunner.TaskCallback {

    final ImageUploadManager manager;

    final Bitmap bitmap;

    final Bitmap.CompressFormat format;

    final ResultCallback callback;

    ImageUploadTask(ImageUploadManager manager, Bitmap bitmap, Bitmap.CompressFormat format, ResultCallback callback) {
        this.manager = manager;
        this.bitmap = bitmap;
        this.format = format;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object result) {
        if (result != null) {
            // run returns only a String or null, so this cast holds.
            String base64 = (String) result;

            String url = manager.appManager.getApiUrl("main/upload/file");

            UploadRequest builder = new UploadRequest(manager.max);
            // PNG is labelled png and every other format is labelled jpg, giving for example
            // data:image/png;base64, followed by the encoded bytes.
            builder.setFile("data:image/" + (format == Bitmap.CompressFormat.PNG ? "png" : "jpg") + ";base64," + base64);

            manager.decryptPost(url, builder.build(), new ImageUploadCallback(this));
        } else {
            manager.callBackError(callback);
        }
    }

    @Override
    public Object run() {

        if (bitmap != null) {
            //压缩图片
            Bitmap temp = manager.max.util().image().compress(bitmap, 1080, 128, 100.0);

            // Each step may yield null, and any null skips the remaining steps and ends in the
            // null return below.
            if (temp != null) {
                temp = manager.max.util().image().normalize(temp);
                if (temp != null) {
                    //图片转字节
                    byte[] bytes = manager.max.util().bitmap().toBytes(temp, format);
                    if (bytes != null) {
                        //字节转base64
                        return manager.max.util().base64().encode(bytes);
                    }
                }
            }
        }

        return null;
    }
}

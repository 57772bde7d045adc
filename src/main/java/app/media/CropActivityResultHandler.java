/*
 * Turns the crop screen's activity result into a call on the caller's callback. A successful crop
 * passes on the result image Uri from CropPictureActivity, while the crop-error and cancel results
 * become error messages (processing failed, crop cancelled).
 */
package app.media;

import android.app.Activity;
import android.content.Intent;

import com.mimevan.excelzl.app.activity.main.CropPictureActivity;

import max.main.android.activity.ActivityResultHost;

class CropActivityResultHandler implements ActivityResultHost.ActivityResultListener {
    final CropStarter starter;

    CropActivityResultHandler(CropStarter starter) {
        this.starter = starter;
    }

    // 378 is the crop request code, 377 the crop error result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored here. With request code 378, a result code
        // other than these three calls back nothing.
        if (requestCode == 378) {
            if (resultCode == Activity.RESULT_OK) {
                starter.photoPicker.callBackSuccessResult(starter.callback, CropPictureActivity.getResultImageUri(data));
            } else if (resultCode == 377) {
                starter.photoPicker.callBackError(starter.callback, "图片处理过程中出现异常");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                starter.photoPicker.callBackError(starter.callback, "取消裁剪");
            }
        }
    }
}

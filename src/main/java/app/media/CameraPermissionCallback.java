/*
 * Receives the camera permission result for the take-photo item. Only on success does it start the
 * camera, whose Uri then goes to TakePhotoCallback.
 */
package app.media;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class CameraPermissionCallback implements ResultCallback {
    final TakePhotoClick clickListener;

    CameraPermissionCallback(TakePhotoClick clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(ApiResult result) {
        if (result.isSuccess()) {
            clickListener.photoPicker.max.takePhoto(new TakePhotoCallback(this));
        }
    }
}

/*
 * Runs after the storage permission request made for cropping. On success it opens
 * CropPictureActivity on the picked Uri, sets it up field by field from the PickOptions, and
 * registers a CropActivityResultHandler so the crop result reaches the caller's callback. If the
 * permission is denied, nothing happens and that callback is not called.
 */
package app.media;

import android.net.Uri;

import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.activity.main.CropPictureActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class CropStarter implements ResultCallback {
    final PhotoPicker photoPicker;
    final PhotoPicker.PickOptions options;
    final Uri uri;
    final ResultCallback callback;

    CropStarter(PhotoPicker photoPicker, PhotoPicker.PickOptions options, Uri uri, ResultCallback callback) {
        this.photoPicker = photoPicker;
        this.options = options;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResult result) {
        if (result.isSuccess()) {
            CropPictureActivity.CropPictureBuilder.create()
                    .setAspectRatioY(options.getAspectRatioY())
                    .setAspectRatioX(options.getAspectRatioX())
                    .setCropHeight(options.getCropHeight())
                    .setCropWidth(options.getCropWidth())
                    .setRectangle(options.isRectangle())
                    .setScale(options.isScale())
                    .setOutputFormat(options.getOutputFormat())
                    .setOutputFill(options.isOutputFill())
                    .setOutputOriginalSize(options.isOutputOriginalSize())
                    .setShowMagnifyingGlass(options.isShowMagnifyingGlass())
                    .start(uri);
            // The handler is given this object so that, when the result arrives, it can reach both
            // the PhotoPicker and the caller's callback.
            photoPicker.max.getActivity(PermissionBaseActivity.class).setActivityResult(new CropActivityResultHandler(this));
        }
    }
}

/*
 * Camera item of the picker sheet. It requests camera permission with a CameraPermissionCallback,
 * then dismisses the dialog at once, before the permission result or photo arrives. Its fields are
 * reached later through that callback chain.
 */
package app.media;

import android.view.View;

import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;

import callback.ResultCallback;

class TakePhotoClick implements View.OnClickListener {
    final PhotoPicker photoPicker;
    final PhotoPicker.PickOptions options;
    final ResultCallback callback;

    TakePhotoClick(PhotoPicker photoPicker, PhotoPicker.PickOptions options, ResultCallback callback) {
        this.photoPicker = photoPicker;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        photoPicker.max.getActivity(PermissionBaseActivity.class).gainTakePhotoPermissions("为了拍照上传头像，需要获取相机权限！", new CameraPermissionCallback(this));
        photoPicker.dialog.dismiss();
    }
}

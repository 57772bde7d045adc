/*
 * Receives the camera's photo Uri and passes it to PhotoPicker.handlePickedUri, together with the
 * options and callback held by the originating TakePhotoClick.
 */
package app.media;

import android.net.Uri;

import max.main.MaxContext;

class TakePhotoCallback implements MaxContext.UriCallback {
    final CameraPermissionCallback cameraCallback;

    TakePhotoCallback(CameraPermissionCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    @Override
    public void onResult(Uri uri) {
        cameraCallback.clickListener.photoPicker.handlePickedUri(uri, cameraCallback.clickListener.options, cameraCallback.clickListener.callback);
    }
}

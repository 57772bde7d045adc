/*
 * Forwards the gallery-picked Uri into PhotoPicker.handlePickedUri, together with the options and
 * callback held by the PickPhotoClick that started the pick.
 */
package app.media;

import android.net.Uri;

import max.main.MaxContext;

class PhotoPickCallback implements MaxContext.UriCallback {
    final PickPhotoClick clickListener;

    PhotoPickCallback(PickPhotoClick clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Uri uri) {
        clickListener.photoPicker.handlePickedUri(uri, clickListener.options, clickListener.callback);
    }
}

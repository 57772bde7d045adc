/*
 * Gallery item of the picker sheet. It starts the system photo pick with a PhotoPickCallback and
 * dismisses the dialog; that callback later reads this object's fields.
 */
package app.media;

import android.view.View;

import callback.ResultCallback;

class PickPhotoClick implements View.OnClickListener {
    final PhotoPicker photoPicker;
    final PhotoPicker.PickOptions options;
    final ResultCallback callback;

    PickPhotoClick(PhotoPicker photoPicker, PhotoPicker.PickOptions options, ResultCallback callback) {
        this.photoPicker = photoPicker;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        photoPicker.max.pickPhoto(new PhotoPickCallback(this));
        photoPicker.dialog.dismiss();
    }
}

/*
 * Runs as a background task from uploadAvatar. run loads the picked image and compresses and
 * normalizes it off the main flow, and onFinish uploads the result as JPEG. AvatarUploadCallback
 * then saves the URL to the profile. Each failure reaches the caller's callback as one error.
 */
package app.api;

import android.graphics.Bitmap;
import android.net.Uri;

import com.mimevan.excelzl.manager.app.ImageUploadManager;

import callback.ResultCallback;

import util.TaskRunner;

class AvatarUploader implements TaskRunner.TaskCallback {
    final UserAccountManager userAccountManager;
    final Uri uri;
    final ResultCallback callback;

    AvatarUploader(UserAccountManager userAccountManager, Uri uri, ResultCallback callback) {
        this.userAccountManager = userAccountManager;
        this.uri = uri;
        this.callback = callback;
    }

    /**
     * Returns null when the image can't be loaded or compressed. It returns the normalized bitmap
     * otherwise.
     */
    @Override
    public Object run() {
        Bitmap bitmap = userAccountManager.max.uriToBitmap(uri);
        Bitmap result = null;

        if (bitmap != null) {
            result = userAccountManager.max.util().bitmap().compress(bitmap, 256, 64, 100.0);
            if (result != null) {
                return userAccountManager.max.util().bitmap().normalize(result);
            }
        }

        return result;
    }

    @Override
    public void onFinish(Object r) {
        // Any result that isn't a Bitmap, including null from run, ends as an error.
        if (r instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) r;

            ImageUploadManager.instance(userAccountManager.max).uploadImage(bitmap, Bitmap.CompressFormat.JPEG, new AvatarUploadCallback(this));
        } else {
            userAccountManager.callBackError(callback);
        }
    }
}

/*
 * Completes an avatar change once the image upload returns. The uploaded URL is sent through
 * updateInfo as the only changed field, and the original caller's callback receives that final
 * outcome.
 */
package app.api;

import model.UploadedImageModel;

import callback.ResultCallback;

import com.mimevan.excelzl.manager.base.ApiResult;

class AvatarUploadCallback implements ResultCallback {
    final AvatarUploader uploader;

    AvatarUploadCallback(AvatarUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResult(ApiResult r) {
        if (r.isSuccess()) {
            UploadedImageModel uploadedImageModel = r.getResult(UploadedImageModel.class);

            String url = uploadedImageModel.getUrl();

            // With every other argument null, updateInfo sends the avatar field alone.
            uploader.userAccountManager.updateInfo(url, null, null, null, null, null, uploader.callback);
        } else {
            uploader.userAccountManager.callBackError(uploader.callback, r.getMessage());
        }
    }
}

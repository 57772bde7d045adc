/*
 * Prepares an image for table OCR in the background and then posts it. run loads the bitmap from
 * the URI, compresses and normalizes it, and encodes it as Base64 PNG. onFinish receives that
 * string and sends it to the OCR endpoint, and OcrResultListener delivers the reply.
 */
package app.api;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;

import callback.ResultCallback;
import util.TaskRunner;

class OcrImageTask implements TaskRunner.TaskCallback {
    final OcrManager owner;
    final Uri uri;
    final ResultCallback callback;

    OcrImageTask(OcrManager owner, Uri uri, ResultCallback callback) {
        this.owner = owner;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public Object run() {
        Bitmap srcImage = owner.max.util().image().loadBitmap(owner.max.getContext(), this.uri);
        String base64 = null;
        // Each stage is null-checked and the chain stops at the first null, leaving base64 null,
        // which onFinish turns into a bare error.
        if (srcImage != null) {
            Bitmap compressedImage = owner.max.util().image().compress(srcImage, 1080, 100, 100.0);
            if (compressedImage != null) {
                Bitmap finalImage = owner.max.util().image().normalize(compressedImage);
                if (finalImage != null) {
                    byte[] bytes = owner.max.util().convert().bitmapToBytes(finalImage, Bitmap.CompressFormat.PNG);
                    if (bytes != null) {
                        base64 = owner.max.util().base64().encode(bytes);
                    }
                }
            }
        }
        return base64;
    }

    @Override
    public void onFinish(Object result) {
        if (result != null) {
            String apiUrl = owner.appManager.getApiUrl("main/ocr/table?token={TOKEN}&app=1");
            HashMap<String, String> params = new HashMap<>();
            // The encoded PNG is sent as a data URI, prefixed with its media type, in the image
            // form field.
            params.put("image", "data:image/png;base64," + (String) result);
            owner.authPost(apiUrl, params, new OcrResultListener(this));
            return;
        }
        owner.callBackError(this.callback);
    }
}

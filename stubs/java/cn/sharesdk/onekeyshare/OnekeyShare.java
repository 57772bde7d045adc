// Stand-in for the ShareSDK sign-in and sharing service (not served): no network; sign-in requests end as errors and share requests as cancelled, never as success.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Collects the share content; show() shares nothing and reports onCancel (platform null) to the
 * callback on the main thread.
 */
public class OnekeyShare {

    private static final int ACTION_SHARE = 9;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String title;
    private String titleUrl;
    private String url;
    private String text;
    private String imageUrl;
    private String comment;
    private Bitmap imageData;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Log.d("ShareSDK", "share not available: title=" + title + " url=" + url + " titleUrl=" + titleUrl
                + " text=" + text + " imageUrl=" + imageUrl + " comment=" + comment
                + " image=" + (imageData != null));
        final PlatformActionListener l = callback;
        if (l == null) {
            return;
        }
        MAIN.post(() -> l.onCancel(null, ACTION_SHARE));
    }
}

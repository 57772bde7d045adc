// Stand-in for the max.main framework (not served): creates file Uris for new images in the app's cache.
package max.main.manager;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

public class AppLogger {

    /** A file Uri under the (external, else internal) cache dir; the file itself is not created. */
    public static Uri createImageUri(Activity activity) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File images = new File(dir, "images");
        images.mkdirs();
        return Uri.fromFile(new File(images, "img_" + System.currentTimeMillis() + ".jpg"));
    }
}

package media;

import android.net.Uri;

/**
 * Name parts of the file a url points at.
 */
public class UrlUtils {

    /**
     * The extension of the url's last path segment, without the dot: "http://h/a/b.xlsx?x=1"
     * gives "xlsx"; "" when there is none.
     */
    public static String getExtension(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /**
     * The url's last path segment without its extension: "http://h/a/b.xlsx" gives "b".
     */
    public static String getFileName(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    static String lastSegment(String url) {
        if (url == null) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return segment == null ? "" : segment;
    }
}

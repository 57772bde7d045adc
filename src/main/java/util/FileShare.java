package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Sends a file through an ACTION_SEND intent, to QQ, to WeChat or through the system chooser.
 */
public class FileShare {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void shareToQQ(Context context, File file) {
        share(context, file, QQ_PACKAGE, "分享到QQ", null);
    }

    public static void shareToWeChat(Context context, File file) {
        share(context, file, WECHAT_PACKAGE, "分享到微信", null);
    }

    /**
     * Sends the file to the app of targetPackage, or through the chooser (titled title) when that
     * app is missing or no package is given. text, when set, goes along as the message.
     */
    public static void share(Context context, File file, String targetPackage, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file));
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
        }
        if (targetPackage == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, title);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A content Uri through the app's FileProvider ("<package>.fileprovider") when one is declared,
     * else a file Uri.
     */
    static Uri uriOf(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        if (extension.equals("xlsx")) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        }
        if (extension.equals("xls")) {
            return "application/vnd.ms-excel";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }
}

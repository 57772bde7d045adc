package files;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: copy a file, split a path into name and extension, format a size, send a text to QQ.
 */
public class FileCopier {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Copies src over dst, creating dst's folder; false when src is missing or the copy fails.
     */
    public static boolean copy(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        if (new File(src).getAbsolutePath().equals(new File(dst).getAbsolutePath())) {
            return true;
        }
        try {
            return copy(new FileInputStream(src), new File(dst));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the stream to target, creating its folder, and closes the stream; false when it fails.
     */
    public static boolean copy(InputStream in, File target) {
        OutputStream out = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    /**
     * A byte count as text: 512 gives "512B", 2048 gives "2.00KB", 3145728 gives "3.00MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.ROOT, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * The extension of the file name without the dot, "" when there is none: "/a/b.xlsx" gives "xlsx".
     */
    public static String getExtension(String path) {
        String fileName = new File(path == null ? "" : path).getName();
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(dot + 1) : "";
    }

    /**
     * The file name without folder and extension: "/a/b.xlsx" gives "b".
     */
    public static String getFileName(String path) {
        String fileName = new File(path == null ? "" : path).getName();
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Sends the text to QQ; when QQ is not installed the system share sheet is offered instead.
     */
    public static void shareToQq(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(QQ_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, "发送到");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

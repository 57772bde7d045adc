/*
 * Resolves a Uri to the path of a local file that can be read. A file Uri gives its path straight
 * away. A content Uri is first mapped through the known documents providers by documentPath, and
 * then through the provider's data column by dataColumn. When neither gives a readable file,
 * copyToCache copies the content into a new folder under the cache directory and returns that
 * copy's path. Null, other schemes and content that cannot be opened all give null.
 */
package util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a content or file Uri into a readable file path, copying the content when needed.
 */
public class UriUtil {

    /**
     * Shared instance; the class keeps no fields, so calls through it share no state.
     */
    static final UriUtil INSTANCE = new UriUtil();

    public static UriUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A readable file path for the Uri; null when the Uri is null or its content cannot be read.
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri's path is returned without the canRead check that content paths get below.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file or content, such as http, gives null and is never copied.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }

        String path = null;
        // A provider or parsing error during the lookup counts as no path, so the content is
        // copied instead of the error reaching the caller.
        try {
            path = documentPath(context, uri);
            if (path == null) {
                // Covers content Uris that are not documents, and documents whose provider
                // documentPath does not map.
                path = dataColumn(context, uri, null, null);
            }
        } catch (RuntimeException e) {
            path = null;
        }
        // A provider may report a path that is gone or that this app may not read, so only a
        // readable file is returned; anything else falls through to a copy.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    // Paths of the documents of the external storage, downloads and media providers
    String documentPath(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return null;
        }
        String documentId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        // Only the primary volume is mapped, e.g. id "primary:DCIM/a.jpg" gives the external
        // storage directory plus "/DCIM/a.jpg". Other volumes, or ids without a colon, reach the
        // final return null.
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = documentId.split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id carries the file path after its 4-character prefix, e.g.
            // "raw:/storage/x.pdf" gives "/storage/x.pdf".
            if (documentId.startsWith("raw:")) {
                return documentId.substring(4);
            }
            try {
                // Numeric ids are appended to the public downloads Uri and looked up there. Any
                // other id throws NumberFormatException and gives null.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                return dataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // Media ids look like "image:42": the type picks the media table and 42 becomes the
            // _id argument. Unknown types use the Files table, and an id with no colon gives null.
            String[] split = documentId.split(":");
            if (split.length < 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            return dataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    String dataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider omits the column, which gives null
                // rather than an exception.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every exit, including the return inside the try, so the cursor is always
            // closed once opened.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // Copies the Uri's content to a new file in the cache folder; null when it cannot be read
    String copyToCache(Context context, Uri uri) {
        // The file name comes from the last path segment, with characters outside letters, digits,
        // dot, underscore and hyphen replaced. For example, "image:42" becomes "image_42", and an
        // empty segment becomes "content".
        String name = uri.getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "content";
        }
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        // Each call gets a folder named by the current millisecond, so a later copy with the same
        // file name lands beside rather than over an earlier one.
        File dir = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        dir.mkdirs();
        File target = new File(dir, name);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            // Copies in 8 KB chunks until read returns -1, writing only the n bytes each read
            // filled.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}

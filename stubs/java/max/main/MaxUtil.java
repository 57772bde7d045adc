// Stand-in for the max.main framework (not served): the helper tree behind MaxContext.util() (strings, colours, dates, tasks, cache, hashes, codecs, images, logging).
package max.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import max.main.manager.HttpManager;
import util.TaskRunner;

public class MaxUtil {
    private static final Strings STRINGS = new Strings();
    private static final Colors COLORS = new Colors();
    private static final DateUtil DATES = new DateUtil();
    private static final TaskRunner TASKS = new TaskRunner();
    private static final Cache CACHE = new Cache();
    private static final Hash HASH = new Hash();
    private static final Codec CODEC = new Codec();
    private static final Io IO = new Io();
    private static final Images IMAGES = new Images();
    private static final Log LOG = new Log();
    private static final Url URL = new Url();
    private static final Files FILES = new Files();

    public Strings str() { return STRINGS; }
    public Strings string() { return STRINGS; }
    public Strings stringUtil() { return STRINGS; }
    public Strings getStrings() { return STRINGS; }
    public Strings validator() { return STRINGS; }

    public Colors color() { return COLORS; }
    public Colors colorParser() { return COLORS; }
    public Colors colors() { return COLORS; }

    public DateUtil date() { return DATES; }
    public DateUtil dateUtil() { return DATES; }
    public Max.Clock time() { return Max.getInstance().getClock(); }
    public Max.Clock getClock() { return Max.getInstance().getClock(); }

    public TaskRunner task() { return TASKS; }
    public TaskRunner taskRunner() { return TASKS; }
    public TaskRunner getTaskRunner() { return TASKS; }
    public TaskRunner thread() { return TASKS; }
    public TaskRunner timer() { return TASKS; }

    public Handler getUiHandler() { return TaskRunner.mainHandler(); }

    public Cache cache() { return CACHE; }

    public Hash hash() { return HASH; }
    public Hash crypto() { return HASH; }

    public Codec base64() { return CODEC; }
    public Codec codec() { return CODEC; }

    public Io io() { return IO; }

    public Images image() { return IMAGES; }
    public Images bitmap() { return IMAGES; }
    public Images convert() { return IMAGES; }

    public Log log() { return LOG; }
    public Log logger() { return LOG; }

    public Url url() { return URL; }

    public Files file() { return FILES; }

    public static class Strings {
        public boolean isEmpty(String s) {
            return s == null || s.length() == 0;
        }

        public boolean isNotEmpty(String s) {
            return !isEmpty(s);
        }

        public boolean isBlank(String s) {
            return s == null || s.trim().length() == 0;
        }

        public boolean isNotBlank(String s) {
            return !isBlank(s);
        }

        /** Replaces {0}, {1}, ... with the arguments' text. */
        public String format(String pattern, Object... args) {
            String out = pattern == null ? "" : pattern;
            for (int i = 0; args != null && i < args.length; i++) {
                out = out.replace("{" + i + "}", String.valueOf(args[i]));
            }
            return out;
        }

        /** The first length characters. */
        public String cut(String s, int length) {
            if (s == null) {
                return "";
            }
            return s.length() <= length ? s : s.substring(0, length);
        }

        public String hash(String s) {
            return HASH.md5(s);
        }
    }

    public static class Colors {
        /** "#rgb", "#argb", "#rrggbb" or "#aarrggbb" to an ARGB int. */
        public int parse(String color) {
            String c = color.trim();
            if (c.startsWith("#") && (c.length() == 4 || c.length() == 5)) {
                StringBuilder longForm = new StringBuilder("#");
                for (int i = 1; i < c.length(); i++) {
                    longForm.append(c.charAt(i)).append(c.charAt(i));
                }
                c = longForm.toString();
            }
            return Color.parseColor(c);
        }

        public int parseColor(String color) {
            return parse(color);
        }
    }

    public static class DateUtil {
        public Calendar now() {
            return Calendar.getInstance();
        }

        /** Unix seconds. */
        public long time() {
            return System.currentTimeMillis() / 1000L;
        }

        /** Milliseconds, e.g. as a URL cache-buster. */
        public long timestamp() {
            return System.currentTimeMillis();
        }

        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        public Date toDate(long millis) {
            return new Date(millis);
        }

        public String format(Date date, String pattern) {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        }

        public String format(Calendar calendar, String pattern) {
            return format(calendar.getTime(), pattern);
        }
    }

    public static class Cache {
        public String getCacheSize(Context context) {
            long bytes = size(context.getCacheDir()) + size(context.getExternalCacheDir());
            if (bytes < 1024) {
                return "0K";
            }
            if (bytes < 1024 * 1024) {
                return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
            }
            if (bytes < 1024L * 1024 * 1024) {
                return String.format(Locale.US, "%.2fMB", bytes / 1024.0 / 1024.0);
            }
            return String.format(Locale.US, "%.2fGB", bytes / 1024.0 / 1024.0 / 1024.0);
        }

        public void clearCache(Context context) {
            clear(context.getCacheDir());
            clear(context.getExternalCacheDir());
        }

        private long size(File file) {
            if (file == null || !file.exists()) {
                return 0;
            }
            if (file.isFile()) {
                return file.length();
            }
            long total = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    total += size(child);
                }
            }
            return total;
        }

        private void clear(File dir) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    clear(child);
                    child.delete();
                }
            }
        }
    }

    public static class Hash {
        /** Lower-case hex MD5 of the UTF-8 text. */
        public String md5(String s) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public String encode(String s) {
            return md5(s);
        }
    }

    public static class Codec {
        public String encode(byte[] bytes) {
            return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        }

        public String encodeToString(ByteArrayOutputStream stream) {
            return encode(stream.toByteArray());
        }
    }

    public static class Io {
        /** Reads the stream to its end and closes it; a read error is thrown unchecked. */
        public byte[] readBytes(InputStream in) {
            try {
                return HttpManager.readAll(in);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }

        public ByteArrayOutputStream read(InputStream in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = readBytes(in);
            out.write(bytes, 0, bytes.length);
            return out;
        }
    }

    public static class Images {
        /** Scales the longer side down to maxSide, then JPEG-encodes from quality down (not below 40) until at most maxKb KB. */
        public Bitmap compress(Bitmap bitmap, int maxSide, int maxKb, double quality) {
            if (bitmap == null) {
                return null;
            }
            Bitmap scaled = bitmap;
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > maxSide && maxSide > 0) {
                float ratio = maxSide / (float) longer;
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                        Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
            }
            int q = (int) Math.max(1, Math.min(100, quality));
            byte[] bytes = toBytes(scaled, Bitmap.CompressFormat.JPEG, q);
            while (bytes.length > maxKb * 1024L && q > 40) {
                q -= 10;
                bytes = toBytes(scaled, Bitmap.CompressFormat.JPEG, q);
            }
            Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return decoded != null ? decoded : scaled;
        }

        public Bitmap scaleBitmap(Bitmap bitmap, int maxSide, int maxKb, double quality) {
            return compress(bitmap, maxSide, maxKb, quality);
        }

        /** An ARGB_8888 bitmap (a copy when the source has another config). */
        public Bitmap normalize(Bitmap bitmap) {
            if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                return bitmap;
            }
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        public byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
            return toBytes(bitmap, format, 100);
        }

        public byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
            return toBytes(bitmap, format, 100);
        }

        private byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(format, quality, out);
            return out.toByteArray();
        }

        public Bitmap loadBitmap(String path) {
            return BitmapFactory.decodeFile(path);
        }

        public Bitmap loadBitmap(Context context, Uri uri) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }

        public Bitmap decodeFile(String path) {
            return loadBitmap(path);
        }

        /** Writes dir/name as PNG when the name ends with .png, else JPEG. */
        public boolean saveBitmap(Bitmap bitmap, String dir, String name) {
            if (bitmap == null) {
                return false;
            }
            File folder = new File(dir);
            folder.mkdirs();
            Bitmap.CompressFormat format = name.toLowerCase(Locale.US).endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = new FileOutputStream(new File(folder, name))) {
                return bitmap.compress(format, 100, out);
            } catch (IOException e) {
                return false;
            }
        }
    }

    public static class Log {
        public void debug(Class<?> tag, String message) {
            android.util.Log.d(tag.getSimpleName(), String.valueOf(message));
        }
    }

    public static class Url {
        public String encode(String s) {
            try {
                return URLEncoder.encode(s == null ? "" : s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    public static class Files {
        public boolean exists(String path) {
            return !TextUtils.isEmpty(path) && new File(path).exists();
        }
    }
}

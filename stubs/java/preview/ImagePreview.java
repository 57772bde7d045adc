// Stand-in for the image-preview library (not served): a full-screen Dialog that pages through image URLs or file paths, loading each image off the main thread.
package preview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePreview {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final List<String> images;
    private final int startIndex;
    private final boolean showIndicator;
    private final boolean showDownload;
    private final boolean enableDrag;

    private final Bitmap[] loaded;
    private Dialog dialog;
    private ViewPager pager;

    private ImagePreview(ImagePreviewBuilder builder) {
        this.activity = builder.activity;
        this.images = builder.images;
        this.startIndex = Math.max(0, Math.min(builder.index, Math.max(0, builder.images.size() - 1)));
        this.showIndicator = builder.showIndicator;
        this.showDownload = builder.showDownload;
        this.enableDrag = builder.enableDrag;
        this.loaded = new Bitmap[builder.images.size()];
    }

    private void show() {
        if (images.isEmpty() || activity.isFinishing()) {
            return;
        }

        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        DragLayout root = new DragLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        pager = new ViewPager(activity);
        pager.setAdapter(new ImagePagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorParams.topMargin = dp(24);
        indicator.setVisibility(showIndicator && images.size() > 1 ? View.VISIBLE : View.GONE);
        root.addView(indicator, indicatorParams);

        if (showDownload) {
            TextView download = new TextView(activity);
            download.setText("保存");
            download.setTextColor(Color.WHITE);
            download.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            download.setPadding(dp(16), dp(8), dp(16), dp(8));
            download.setBackgroundColor(Color.argb(0x66, 0x80, 0x80, 0x80));
            download.setOnClickListener(v -> saveCurrent());
            FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            downloadParams.setMargins(0, 0, dp(20), dp(32));
            root.addView(download, downloadParams);
        }

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        pager.setCurrentItem(startIndex, false);
        indicator.setText((startIndex + 1) + "/" + images.size());

        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void saveCurrent() {
        int index = pager.getCurrentItem();
        Bitmap bitmap = loaded[index];
        if (bitmap == null) {
            Toast.makeText(activity, "图片尚未加载完成", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = null;
        try {
            url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "image_" + System.currentTimeMillis(), "");
        } catch (RuntimeException e) {
            url = null;
        }
        Toast.makeText(activity, url != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }

    private void load(final int index, final ImageView imageView, final ProgressBar progress) {
        if (loaded[index] != null) {
            imageView.setImageBitmap(loaded[index]);
            progress.setVisibility(View.GONE);
            return;
        }
        final String source = images.get(index);
        final int maxSize = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        LOADER.execute(() -> {
            Bitmap bitmap = decode(source, maxSize);
            MAIN.post(() -> {
                progress.setVisibility(View.GONE);
                if (bitmap != null) {
                    loaded[index] = bitmap;
                    imageView.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Reads the image bytes from an http(s) URL, a file:// URL or a plain path and decodes them,
     * scaled down by powers of two to about maxSize pixels on the longer side.
     */
    static Bitmap decode(String source, int maxSize) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = readBytes(source);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int sample = 1;
        if (maxSize > 0) {
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            while (longer / (sample * 2) >= maxSize) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static byte[] readBytes(String source) throws IOException {
        String lower = source.toLowerCase();
        InputStream in;
        HttpURLConnection connection = null;
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                return null;
            }
            in = connection.getInputStream();
        } else {
            String path = lower.startsWith("file://") ? source.substring("file://".length()) : source;
            in = new FileInputStream(new File(path));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(activity);

            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> dialog.dismiss());
            page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ProgressBar progress = new ProgressBar(activity);
            page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            container.addView(page);
            load(position, imageView, progress);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * With drag enabled, a mostly vertical drag moves the images with the finger and closes the
     * preview when released beyond a quarter of the height.
     */
    private class DragLayout extends FrameLayout {

        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean dragging;

        DragLayout(Activity context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!enableDrag) {
                return super.onInterceptTouchEvent(event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(event.getRawX() - downX);
                    float dy = Math.abs(event.getRawY() - downY);
                    if (dy > touchSlop && dy > dx * 2) {
                        dragging = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!dragging) {
                return super.onTouchEvent(event);
            }
            float dy = event.getRawY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    pager.setTranslationY(dy);
                    getBackground().setAlpha((int) (255 * Math.max(0.2f, 1f - Math.abs(dy) / Math.max(1, getHeight()))));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 4f) {
                        dialog.dismiss();
                    } else {
                        pager.setTranslationY(0);
                        getBackground().setAlpha(255);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    public static class ImagePreviewBuilder {

        private final Activity activity;
        private List<String> images = new ArrayList<>();
        private int index;
        private boolean showIndicator = true;
        private boolean showDownload;
        private boolean enableDrag;

        public ImagePreviewBuilder(Activity activity) {
            this.activity = activity;
        }

        public ImagePreviewBuilder images(List<String> images) {
            return setImages(images);
        }

        public ImagePreviewBuilder setImages(List<String> images) {
            this.images = images != null ? new ArrayList<>(images) : new ArrayList<>();
            return this;
        }

        public ImagePreviewBuilder startPosition(int position) {
            return setIndex(position);
        }

        public ImagePreviewBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * Shows the "current/total" number over the images.
         */
        public ImagePreviewBuilder showNumber(boolean show) {
            return setShowIndicator(show);
        }

        public ImagePreviewBuilder setShowIndicator(boolean show) {
            this.showIndicator = show;
            return this;
        }

        /**
         * Shows a button that saves the current image to the photo album.
         */
        public ImagePreviewBuilder setShowDownload(boolean show) {
            this.showDownload = show;
            return this;
        }

        public ImagePreviewBuilder enableDrag(boolean enable) {
            this.enableDrag = enable;
            return this;
        }

        /**
         * Opens the preview; called off the main thread (e.g. from a JavaScript bridge), it is
         * posted to the main thread.
         */
        public void show() {
            final ImagePreview preview = new ImagePreview(this);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                preview.show();
            } else {
                MAIN.post(preview::show);
            }
        }
    }
}

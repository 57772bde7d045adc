// Stand-in for the max.main framework (not served): the element, a fluent wrapper around one View (click, text, visibility, images, layout, web helpers).
package max.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextWatcher;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import app.model.Request;
import max.main.android.opt.RecyclerAdapter;
import max.main.manager.HttpManager;
import max.main.manager.RefreshManager;
import max.main.manager.ViewBinder;
import util.TaskRunner;

public class ClickEvent {

    public interface ClickListener {
        void onClick(ClickEvent element);
    }

    public interface LongClickListener {
        boolean onLonbgClick(ClickEvent element);
    }

    public interface AnimationListener {
        void onAnimationStart(ClickEvent element, Animation animation);

        void onAnimationEnd(ClickEvent element, Animation animation);

        void onAnimationRepeat(ClickEvent element, Animation animation);
    }

    private static final LruCache<String, Bitmap> IMAGE_CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    protected final View view;

    public ClickEvent(View view) {
        this.view = view;
    }

    public View toView() {
        return view;
    }

    public <T> T toView(Class<T> cls) {
        return cls.cast(view);
    }

    public RecyclerView toRecycleView() {
        return (RecyclerView) view;
    }

    public TextView toTextView() {
        return (TextView) view;
    }

    public ClickEvent click(ClickListener listener) {
        view.setOnClickListener(listener == null ? null : v -> listener.onClick(this));
        return this;
    }

    public ClickEvent click() {
        view.performClick();
        return this;
    }

    public ClickEvent longClick(LongClickListener listener) {
        view.setOnLongClickListener(listener == null ? null : v -> listener.onLonbgClick(this));
        return this;
    }

    public String text() {
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    public ClickEvent text(Object text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text instanceof CharSequence ? (CharSequence) text : String.valueOf(text));
        }
        return this;
    }

    public ClickEvent visible(int visibility) {
        view.setVisibility(visibility);
        return this;
    }

    public ClickEvent find(int id) {
        return ViewBinder.newElement(view.findViewById(id));
    }

    public ClickEvent childAt(int index) {
        return ViewBinder.newElement(((ViewGroup) view).getChildAt(index));
    }

    public int childCount() {
        return view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0;
    }

    public ClickEvent add(ClickEvent child) {
        ((ViewGroup) view).addView(child.toView());
        return this;
    }

    public ClickEvent removeAllChild() {
        ((ViewGroup) view).removeAllViews();
        return this;
    }

    public ClickEvent image(int resId) {
        ((ImageView) view).setImageResource(resId);
        return this;
    }

    public ClickEvent image(Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);
        return this;
    }

    public ClickEvent background(int resId) {
        view.setBackgroundResource(resId);
        return this;
    }

    public ClickEvent textColor(int color) {
        ((TextView) view).setTextColor(color);
        return this;
    }

    public ClickEvent textChanged(TextWatcher watcher) {
        ((TextView) view).addTextChangedListener(watcher);
        return this;
    }

    public ClickEvent opacity(float alpha) {
        view.setAlpha(alpha);
        return this;
    }

    public ClickEvent tag(Object tag) {
        view.setTag(tag);
        return this;
    }

    public Object tag() {
        return view.getTag();
    }

    public ClickEvent fadeIn(float toAlpha, int duration, AnimationListener listener) {
        return fade(0f, toAlpha, duration, listener);
    }

    public ClickEvent fadeOut(float toAlpha, int duration, AnimationListener listener) {
        return fade(1f, toAlpha, duration, listener);
    }

    private ClickEvent fade(float from, float to, int duration, AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        if (listener != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                    listener.onAnimationStart(ClickEvent.this, a);
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    listener.onAnimationEnd(ClickEvent.this, a);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                    listener.onAnimationRepeat(ClickEvent.this, a);
                }
            });
        }
        view.startAnimation(animation);
        return this;
    }

    public ClickEvent height(int px) {
        ViewGroup.LayoutParams lp = params();
        lp.height = px;
        view.setLayoutParams(lp);
        return this;
    }

    public ClickEvent width(int px) {
        ViewGroup.LayoutParams lp = params();
        lp.width = px;
        view.setLayoutParams(lp);
        return this;
    }

    public ClickEvent marginTop(int px) {
        ViewGroup.MarginLayoutParams lp = marginParams();
        if (lp != null) {
            lp.topMargin = px;
            view.setLayoutParams(lp);
        }
        return this;
    }

    public ClickEvent marginBottom(int px) {
        ViewGroup.MarginLayoutParams lp = marginParams();
        if (lp != null) {
            lp.bottomMargin = px;
            view.setLayoutParams(lp);
        }
        return this;
    }

    public ClickEvent marginLeft(int px) {
        ViewGroup.MarginLayoutParams lp = marginParams();
        if (lp != null) {
            lp.leftMargin = px;
            view.setLayoutParams(lp);
        }
        return this;
    }

    public ClickEvent padding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
        return this;
    }

    public ClickEvent clickable(boolean clickable) {
        view.setClickable(clickable);
        return this;
    }

    public ClickEvent paddingTop(int px) {
        view.setPadding(view.getPaddingLeft(), px, view.getPaddingRight(), view.getPaddingBottom());
        return this;
    }

    private ViewGroup.LayoutParams params() {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp != null ? lp : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The view's margin params; null when its parent uses params without margins. */
    private ViewGroup.MarginLayoutParams marginParams() {
        ViewGroup.LayoutParams lp = params();
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
    }

    public ClickEvent loadImage(String url) {
        return load(new Request(url), false, false);
    }

    /** Uses the request's URL, size (px), timeout, cache flag, placeholder (offset) and error image (limit). */
    public ClickEvent loadImage(Request request) {
        return load(request, false, false);
    }

    public ClickEvent loadImageFadeIn(String url) {
        return load(new Request(url), true, false);
    }

    public ClickEvent loadImageFadeIn(String url, boolean circle) {
        return load(new Request(url), true, circle);
    }

    private ClickEvent load(Request request, boolean fadeIn, boolean circle) {
        ImageView imageView = (ImageView) view;
        String url = request.getUrl();
        if (request.getOffset() != 0) {
            imageView.setImageResource(request.getOffset());
        }
        synchronized (PENDING) {
            PENDING.put(imageView, url);
        }
        if (url == null || url.length() == 0) {
            if (request.getLimit() != 0) {
                imageView.setImageResource(request.getLimit());
            }
            return this;
        }
        TaskRunner.worker(() -> {
            Bitmap bitmap = request.isCache() ? IMAGE_CACHE.get(url) : null;
            if (bitmap == null) {
                bitmap = download(url, request.getSize(), request.getTimeout() > 0 ? request.getTimeout() : 15000);
                if (bitmap != null && request.isCache()) {
                    IMAGE_CACHE.put(url, bitmap);
                }
            }
            Bitmap result = bitmap;
            TaskRunner.mainHandler().post(() -> {
                synchronized (PENDING) {
                    if (!url.equals(PENDING.get(imageView))) {
                        return;
                    }
                    PENDING.remove(imageView);
                }
                if (result == null) {
                    if (request.getLimit() != 0) {
                        imageView.setImageResource(request.getLimit());
                    }
                    return;
                }
                if (circle) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), result);
                    drawable.setCircular(true);
                    imageView.setImageDrawable(drawable);
                } else {
                    imageView.setImageBitmap(result);
                }
                if (fadeIn) {
                    fadeIn(1f, 300, null);
                }
            });
        });
        return this;
    }

    private Bitmap download(String url, int size, int timeout) {
        HttpURLConnection connection = null;
        try {
            byte[] bytes;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(HttpManager.encodeUrl(url)).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(Math.max(timeout, 15000));
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                bytes = HttpManager.readAll(connection.getInputStream());
            } else if (url.startsWith("/")) {
                bytes = HttpManager.readAll(new java.io.FileInputStream(url));
            } else {
                InputStream in = view.getContext().getContentResolver().openInputStream(android.net.Uri.parse(url));
                bytes = HttpManager.readAll(in);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (size > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                int sample = 1;
                while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public ClickEvent refreshStop() {
        if (view instanceof XRefreshView) {
            ((XRefreshView) view).stopRefresh();
        }
        return this;
    }

    public ClickEvent refreshLoadMoreStop() {
        if (view instanceof XRefreshView) {
            ((XRefreshView) view).stopLoadMore();
        }
        return this;
    }

    /** The WebView itself or the first one below this view (e.g. in an MWebLayout). */
    private WebView webView() {
        return findWebView(view);
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ClickEvent webResponsive() {
        WebView webView = webView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient());
        return this;
    }

    @SuppressLint("JavascriptInterface")
    public ClickEvent webJSInterface(Object bridge, String name) {
        webView().addJavascriptInterface(bridge, name);
        return this;
    }

    public ClickEvent webLoadHtml(String html) {
        webView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        return this;
    }

    public ClickEvent webLoadUrl(String url) {
        webView().loadUrl(url);
        return this;
    }

    /** Same as MaxContext.createRefreshManager, with the context of the activity this view lives in. */
    public <A extends RecyclerAdapter<?, ?>> RefreshManager<A> createRefreshManager(Class<A> adapterClass, ClickEvent recycler, int pageSize,
                                                                               RefreshManager.OnRefreshListener listener, View footer) {
        return MaxContext.of(view.getContext()).createRefreshManager(adapterClass, recycler, pageSize, listener, footer);
    }
}

/*
 * Exposes methods that page JavaScript calls through @JavascriptInterface: opening activities,
 * firing events, reading the clipboard, resizing the web view and showing image previews. Such
 * calls arrive on a WebView background thread, so some UI work is moved with max.threadMain or
 * view.post. The load callbacks register a named listener and then fire it, and that listener
 * updates the WebBrowserActivity refresh layout. setWebViewHeight needs webView, which is set by
 * the two-argument constructor or by setWebView.
 */
package com.mimevan.excelzl.manager.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mimevan.excelzl.app.activity.main.ArticleDetailActivity;
import com.mimevan.excelzl.app.activity.main.CoinChangeActivity;
import com.mimevan.excelzl.app.activity.main.LessonPlayerActivity;
import com.mimevan.excelzl.app.activity.main.LoginActivity;
import com.mimevan.excelzl.app.activity.main.ResourceActivity;
import com.mimevan.excelzl.app.activity.main.VideoActivity;
import com.mimevan.excelzl.app.activity.main.VipActivity;
import com.mimevan.excelzl.app.activity.main.WeLessonActivity;
import com.mimevan.excelzl.app.activity.main.WebBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import max.main.MaxContext;
import max.main.manager.EventManager.EventData;
import max.main.manager.EventManager.EventListener;
import max.main.manager.MaxManager;
import preview.ImagePreview;

public class JsBridge extends MaxManager {

    AppManager appManager = AppManager.instance(max);

    /**
     * This stays null when the single-argument constructor is used, until setWebView is called.
     */
    WebView webView;

    public JsBridge(MaxContext max) {
        super(max);
    }

    public JsBridge(MaxContext max, WebView webView) {
        super(max);
        this.webView = webView;
    }

    public static JsBridge instance(MaxContext max) {
        return new JsBridge(max);
    }

    public static JsBridge instance(MaxContext max, WebView webView) {
        return new JsBridge(max, webView);
    }

    @JavascriptInterface
    public void article(String id) {
        ArticleDetailActivity.open(id);
    }

    @JavascriptInterface
    public void changeVip() {
        max.threadMain(new EventListener() {
            @Override
            public void onEvent(EventData e) {
                CoinChangeActivity.openChange();
            }
        });
    }

    @JavascriptInterface
    public void file(String id) {
        ResourceActivity.open(id);
    }

    @JavascriptInterface
    public void fireEvent(String event) {
        max.fireEvent(event);
    }

    @JavascriptInterface
    public String getClipboardText() {
        try {
            ClipboardManager clipboard = (ClipboardManager) max.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is captured before reading so that it can be set back below.
            ClipData originClip = clipboard.getPrimaryClip();
            // Only non-empty text from the first item is returned, and null text is turned into an
            // empty string, which falls through.
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                String content = text == null ? "" : String.valueOf(text);
                if (!TextUtils.isEmpty(content)) {
                    return content;
                }
            }

            // This is reached only when no text was returned, and it puts back the clip captured
            // at the start. Any exception, including one from this call, ends in the empty-string
            // return.
            clipboard.setPrimaryClip(originClip);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @JavascriptInterface
    public void lesson(String json) {
        LessonPlayerActivity.open(json);
    }

    @JavascriptInterface
    public void loadDone() {
        // Each call registers the handler under the same event name again and then fires it, so
        // the handler runs through the event system rather than inline.
        max.setEvent("webview_load_done", new EventListener() {
            @Override
            public void onEvent(EventData e) {
                WebBrowserActivity activity = max.getActivity(WebBrowserActivity.class);
                if (activity != null) {
                    activity.getWebLayout().refreshLoadMoreStop();
                }

            }
        });
        max.fireEvent("webview_load_done" , true);
    }

    @JavascriptInterface
    public void loadError(final String message) {
        // On an error, both the load-more and pull refresh are stopped, and the message is shown
        // in the header and footer when the browser activity exists.
        max.setEvent("webview_load_error", new EventListener() {
            @Override
            public void onEvent(EventData e) {
                WebBrowserActivity activity = max.getActivity(WebBrowserActivity.class);
                if (activity != null) {
                    activity.getWebLayout().refreshLoadMoreStop();
                    activity.getWebLayout().refreshStop();

                    setMessage(message);
                }
            }
        });
        max.fireEvent("webview_load_error" , true);
    }

    @JavascriptInterface
    public void loadSuccess() {
        max.setEvent("webview_load_success", new EventListener() {
            @Override
            public void onEvent(EventData e) {
                WebBrowserActivity activity = max.getActivity(WebBrowserActivity.class);
                if (activity != null) {
                    activity.getWebLayout().refreshLoadMoreStop();


                }

            }
        });
        max.fireEvent("webview_load_success" , true);
    }

    @JavascriptInterface
    public void login() {
        max.setEvent("webview_login", new EventListener() {
            @Override
            public void onEvent(EventData e) {
                LoginActivity.open();
            }
        });
        max.fireEvent("webview_login" , true);
    }

    @JavascriptInterface
    public void openUrlInApp(String url){
        appManager.openInWebView(url);
    }

    /**
     * Any failure while looking up the activity, the refresh view or the footer is printed and
     * ignored, so the message is simply not shown.
     */
    void setFooterMessage(String message) {

        try {
            WebBrowserActivity activity = max.getActivity(WebBrowserActivity.class);
            if (activity != null) {
                com.andview.refreshview.XRefreshView refreshView = activity.getWebLayout().toView(com.andview.refreshview.XRefreshView.class);
                com.mimevan.excelzl.app.view.main.JPFooterView footer = refreshView.getFooterView(com.mimevan.excelzl.app.view.main.JPFooterView.class);
                footer.setMessage(message);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setHeaderMessage(final String message) {
        try {
            WebBrowserActivity activity = max.getActivity(WebBrowserActivity.class);
            if (activity != null) {
                com.andview.refreshview.XRefreshView refreshView = activity.getWebLayout().toView(com.andview.refreshview.XRefreshView.class);
                com.mimevan.excelzl.app.view.main.JPHeaderView header = refreshView.getHeaderView(com.mimevan.excelzl.app.view.main.JPHeaderView.class);

                header.setMessage(message);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same text goes to both the header view and the footer view.
     */
    void setMessage(final String message) {
        setHeaderMessage(message);
        setFooterMessage(message);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void setWebViewHeight(final String height) {
        try {
            // If webView was never set, view.post throws, and the catch below handles it.
            final WebView view = webView;

            // Only the integer part of the reported height is used
            final int heightValue = Integer.parseInt(height.split("[.]")[0]);
            // The layout change is posted to the view so it runs on the UI thread rather than on
            // the JavaScript thread.
            view.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = view.getLayoutParams();

                    // Convert the height from dp to pixels
                    params.height = (int) (heightValue * view.getContext().getResources().getDisplayMetrics().density) + 5;

                    view.setLayoutParams(params);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showImage(String images, int pos) {
        // The string is split on a literal pipe, so "a.jpg|b.jpg" gives two entries, while an
        // empty string gives one empty entry.
        String[] imagesList = images.split("\\|");

        ArrayList<String> list = new ArrayList<>();
        for (String one : imagesList) {
            list.add(one);
        }

        showImage(list, pos);
    }

    @JavascriptInterface
    public void showImage(ArrayList<String> images, int pos) {

        // pos is passed unchanged as the starting index of the preview.
        new ImagePreview.ImagePreviewBuilder(max.getActivity())
                .setImages(images)
                .setShowIndicator(true)
                .setIndex(pos)
                .setShowDownload(true)
                .show();
    }

    @JavascriptInterface
    public void showImageList(List<String> images, int pos) {
        // The list is cast to ArrayList for the other overload, so a list of another type throws
        // ClassCastException here.
        showImage((ArrayList) images, pos);
    }

    @JavascriptInterface
    public void videoJiqiao(String url) {
        VideoActivity.open(url);
    }

    @JavascriptInterface
    public void vip() {
        // The VIP screen is opened through max.threadMain, as in changeVip, rather than directly
        // from the JavaScript call.
        max.threadMain(new EventListener() {
            @Override
            public void onEvent(EventData e) {
                VipActivity.open();
            }
        });
    }

    @JavascriptInterface
    public void welesson(String pid) {
        WeLessonActivity.open(pid);
    }
}

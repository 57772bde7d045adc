// Stand-in for the max.main framework (not served): a WebView inside a pull-to-refresh layout.
package max.main.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.andview.refreshview.XRefreshView;

import max.main.ClickEvent;
import max.main.manager.ViewBinder;

public class MWebLayout extends XRefreshView {
    private final WebView webView;

    public MWebLayout(Context context) {
        this(context, null);
    }

    public MWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setRefreshEnable(boolean enable) {
        setEnableScrollPullDown(enable);
    }

    public ClickEvent getWebView() {
        return ViewBinder.newElement(webView);
    }
}

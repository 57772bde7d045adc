/*
 * Shows one web page in an MWebLayout taken from wl_main. onInit wires the WebView first and then
 * loads the URL from the intent extra, or toasts and finishes when that URL is empty. A finished
 * page load stops the pull refresh, a pull reloads the WebView, and each page title goes to the
 * nav bar. onBackPressed walks the WebView history before leaving.
 */
package com.mimevan.excelzl.app.activity.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.andview.refreshview.XRefreshView;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.JsBridge;

import max.main.android.widget.MWebLayout;

/**
 * In-app browser for the URL in the "STRING_EXTRA_URL" extra: the page's title in the nav bar, pull
 * to reload, and the JS bridge "YP". Back goes back in the page history first.
 */
public class WebBrowserActivity extends PermissionBaseActivity {

    /**
     * Filled by WebBrowserActivity$MBinder from R.id.wl_main; webLayout and webView are both
     * derived from it in onInit.
     */
    Element wl_main;

    MWebLayout webLayout;
    WebView webView;

    @Override
    protected int onLayout() {
        return R.layout.activity_web_browser;
    }

    @Override
    protected void onInit() {
        showNavBar("", true);

        String url = getIntent().getStringExtra("STRING_EXTRA_URL");

        wl_main.webResponsive();
        webLayout = wl_main.toView(MWebLayout.class);
        webView = webLayout.getWebView().toView(WebView.class);

        // A pull only calls reload, so the refresh indicator would keep spinning unless every
        // finished page load stops it here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wl_main.refreshStop();
            }
        });
        // The nav bar starts with an empty title and follows each title the page reports, cut with
        // a limit of 16.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                showNavBar(maxContext.util().str().cut(title, 16), true);
            }
        });
        // The bridge is built for this same webView instance, so it has to come after webView is
        // assigned.
        webLayout.getWebView().webJSInterface(JsBridge.instance(maxContext, webView), "YP");

        webLayout.setRefreshEnable(true);
        webLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                webView.reload();
            }
        });

        // The check runs after the views are wired, so an empty link still builds the page before
        // it closes.
        if (maxContext.util().str().isEmpty(url)) {
            maxContext.toast("链接地址不正确");
            finish();
            return;
        }

        wl_main.webLoadUrl(url);
    }

    /**
     * The web layout's element; the JS bridge stops its refresh and load-more indicators.
     */
    public Element getWebLayout() {
        return wl_main;
    }

    @Override
    public void onBackPressed() {
        // Each press pops one page of history, and the activity closes only once none is left; the
        // null check covers a press before onInit assigned webView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}

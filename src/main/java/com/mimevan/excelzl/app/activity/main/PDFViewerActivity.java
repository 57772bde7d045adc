/*
 * Shows a PDF given by URL and offers saving to the phone, sharing and printing. onInit starts two
 * downloads and waits for neither. WpsFileDownloader's result supplies a file URL, which is joined
 * with the user token into a viewer page loaded in the web layout. FileDownloader stores a local
 * copy under a random cache path. The web layout stays transparent until the page calls
 * onLoadFinish through the YP bridge. The save, share and print buttons act only after the local
 * download sets downloadFinish.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.api.WpsFileDownloader;
import app.api.AuthManager;
import app.media.FileDownloader;

import model.FileModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.PDFPrintAdapter;
import com.mimevan.excelzl.manager.app.JsBridge;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.io.File;

import config.AppConstants;

import dialog.ActionSheetDialog;
import max.main.android.widget.MWebLayout;
import callback.ResultCallback;
import util.FileShare;

public class PDFViewerActivity extends PermissionBaseActivity {
    String url;
    String cachePath;
    String fileName;

    Element wlMain;
    Element btn_save_alumb;
    Element btn_share;
    Element btn_print;

    Element tv_pdf_name;

    Element ll_file_info;

    MWebLayout webLayout;

    ActionSheetDialog mqActionSheetDialog = null;

    /**
     * Set only when the local copy succeeds; it guards the buttons that need cachePath to be an
     * absolute file path.
     */
    boolean downloadFinish = false;

    /**
     * Returns a relative path under download/ with an md5 of the current time. For example, title
     * Report gives download/Report_<hash>.pdf, so separate opens of one title get distinct names
     * unless the time value repeats.
     */
    private String createRandomCachePath(String name) {
        return "download/" + name + "_" + max.util().hash().md5("" + max.util().date().time()) + ".pdf";
    }

    public static void open(String url, String title, String fileName) {
        Intent intent = new Intent(PermissionBaseActivity.curr_max.getActivity(), PDFViewerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("fileName", fileName);
        PermissionBaseActivity.curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onInit() {
        String title = getIntent().getStringExtra("title");
        // Root that the relative cachePath is joined to once the local download succeeds.
        String path_f = this.max.getContext().getExternalFilesDir("").toString();
        // Built from the raw title before the blank check, so a null title gives
        // download/null_<hash>.pdf.
        cachePath = createRandomCachePath(title);
        url = getIntent().getStringExtra("url");
        fileName = getIntent().getStringExtra("fileName");

        if(max.util().str().isBlank(title)) {
            title = "PDF";
        }
        showNavBar(max.util().str().cut(title, 26), true);

        tv_pdf_name.text(title + ".pdf");

        wlMain.webResponsive();
        webLayout = (MWebLayout)wlMain.toView(MWebLayout.class);

        final WpsFileDownloader downloader = WpsFileDownloader.create(max);

        // Hidden until the viewer page calls onLoadFinish through the bridge below.
        wlMain.opacity(0f);

        webLayout.setRefreshEnable(false);
        webLayout.getWebView().webJSInterface(new JsBridge(max) {
            @JavascriptInterface
            public void onLoadFinish() {
                // WebView calls JavaScript interface methods on a background thread, so the
                // opacity change is posted to the main thread.
                max.util().thread().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        wlMain.opacity(1f);
                    }
                });
            }

            // Overridden as an empty method, so page calls to openLoading show nothing here.
            @Override
            @JavascriptInterface
            public void openLoading() {
            }
        }, "YP");

        // On failure, shows the message and closes the screen. On success, URL-encodes the
        // returned file URL so it fits as the wpsurl query value beside the token.
        downloader.download(title, "pdf", url, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    FileModel fileModel = result.getData(FileModel.class);

                    String wps_url = max.util().url().encode(fileModel.getUrl());
                    String token = AuthManager.create(max).getAuthResult().getUserAuth().getToken();
                    String re_url = AppConstants.getViewerBase() + "office/index/app?token="+token+"&wpsurl=" + wps_url;
                    wlMain.webLoadUrl(re_url);
                }else {
                    max.toast(result.getMessage());
                    finish();
                }
            }
        });

        if(max.util().str().isNotBlank(url)) {
            max.openLoading();
            // Appends the current time as a query parameter, giving a different request URL on
            // each call. The loading view stays open until this download answers, whether it
            // succeeds or not.
            FileDownloader.create(max).download(url + "?time=" + max.util().date().time(), cachePath, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    max.closeLoading();
                    if(!result.isSuccess()) {
                        max.toast(result.getMessage());
                        return;
                    }
                    // the download path is relative to the app's external files directory
                    cachePath = path_f + "/" + cachePath;
                    // From here the buttons act, and cachePath is absolute, for example
                    // <externalFilesDir>/download/Report_<hash>.pdf.
                    downloadFinish = true;
                }
            });
        }else {
            max.toast("PDF加载失败！");
            finish();
        }

        // Effectively final copy of the possibly defaulted title for the lambda; title is
        // reassigned above, so it cannot be captured directly.
        String pdfTitle = title;
        btn_save_alumb.click(event -> {
            if(downloadFinish) {
                PDFSaveAsMobileActivity.open(cachePath, pdfTitle);
            }else {
                max.toast("请稍等，PDF正在加载中...");
            }
        });

        btn_share.click(event -> {
            if(downloadFinish) {
                // Kept in a field so each item's listener can dismiss the dialog after passing the
                // local file to the share call.
                mqActionSheetDialog = new ActionSheetDialog.Builder(max.getContext())
                        .title("选择分享方式")
                        .titleCancelClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mqActionSheetDialog.dismiss();
                            }
                        })
                        .addItem("分享到QQ", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileShare.shareToQQ(max.getContext(), new File(cachePath));

                                mqActionSheetDialog.dismiss();
                            }
                        })
                        .addItem("分享到微信", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileShare.shareToWeChat(max.getContext(), new File(cachePath));

                                mqActionSheetDialog.dismiss();
                            }
                        }).build();
                mqActionSheetDialog.show();
            }else {
                max.toast("请稍等，PDF正在加载中...");
            }
        });

        btn_print.click(event -> {
            if(downloadFinish) {
                printPDF(cachePath);
            }else {
                max.toast("请稍等，PDF正在加载中...");
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_pdf_viewer;
    }

    /**
     * Hands the local file to the system print service through PDFPrintAdapter and requests color
     * output; the job name is a fixed string.
     */
    void printPDF(String pathname) {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();

        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        printManager.print("test pdf print", new PDFPrintAdapter(this, pathname), builder.build());
    }
}

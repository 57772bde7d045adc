/*
 * Handles the result of a cloud PDF request. On success it either opens the PDF in a viewer or
 * downloads it and sends it to the system print service; on failure it shows the returned message.
 * Each path records a statistics event and closes the loading indicator.
 */
package com.mimevan.excelzl.manager.main.ui;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;

import entity.CloudPdfModel;

import com.mimevan.excelzl.app.activity.main.PDFViewerActivity;
import com.mimevan.excelzl.app.adapter.main.PDFPrintAdapter;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

import max.main.MaxContext;

import callback.ResultCallback;

import app.media.FileDownloader;

public class PdfPrintManager extends BaseManager {

    private PdfPrintManager(MaxContext maxContext) {
        super(maxContext);
    }

    /**
     * Joins the name, an underscore, the hashed current timestamp and ".pdf", so each download
     * gets a distinct file name, e.g. "report" becomes "report_<hash>.pdf".
     */
    private String buildFileName(String name) {
        return name + "_" + maxContext.util().hash().encode(maxContext.util().date().timestamp() + "") + ".pdf";
    }

    public static PdfPrintManager create(MaxContext maxContext) {
        return new PdfPrintManager(maxContext);
    }

    /**
     * Starts a color print job through Android's PrintManager, with PDFPrintAdapter supplying the
     * local file at fileName.
     */
    void printPdf(String fileName) {
        PrintManager printManager = (PrintManager) maxContext.getContext().getSystemService(Context.PRINT_SERVICE);

        PrintAttributes.Builder builder = new PrintAttributes.Builder();

        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        printManager.print("test pdf print", new PDFPrintAdapter(maxContext.getContext(), fileName), builder.build());
    }

    /**
     * isPrint chooses between printing and viewing. On the print path, file is the base name for
     * the downloaded copy.
     */
    public void onPdfResult(ApiResult apiResult, boolean isPrint, String file) {
        if(apiResult.hasData()) {
            final String url = apiResult.getData(CloudPdfModel.class).getUrl();
            final String name = apiResult.getData(CloudPdfModel.class).getTitle();

            if(isPrint) {
                StatisticsManager.instance(maxContext).recordEvent("8205", "打印预览成功");

                String newFileName = buildFileName(file);

                // The path handed to printPdf is this external files directory joined with
                // newFileName.
                String dir = maxContext.getContext().getExternalFilesDir("").getPath();

                // The timestamp query parameter makes each request URL differ.
                FileDownloader.create(maxContext).download(url + "?time=" + maxContext.util().date().timestamp(), newFileName, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        // A failed download closes the loading indicator, shows the error and
                        // skips printing.
                        if(!apiResult.isSuccess()) {
                            maxContext.closeLoading();
                            maxContext.toast(apiResult.getMessage());
                            return;
                        }
                        printPdf(dir + "/" + newFileName);
                        maxContext.closeLoading();
                    }
                });
            } else {
                StatisticsManager.instance(maxContext).recordEvent("8204", "生成PDF成功");

                maxContext.closeLoading();
                PDFViewerActivity.open(url, file, name);
            }
        } else {

            if(isPrint) {
                StatisticsManager.instance(maxContext).recordEvent("8203", "打印预览失败");
            } else {
                StatisticsManager.instance(maxContext).recordEvent("8202", "生成PDF失败");
            }

            maxContext.closeLoading();
            maxContext.toast(apiResult.getMessage());
        }
    }
}

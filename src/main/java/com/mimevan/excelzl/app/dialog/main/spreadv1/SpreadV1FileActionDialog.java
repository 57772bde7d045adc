/*
 * Offers the file-level actions for the open spreadsheet in a cancelable dialog: save as, export
 * to image, share to QQ or WeChat, PDF export, print, file info, help, delete and a help article.
 * Each handler asks spreadProviderManager's current provider for the workbook state and closes
 * this dialog afterwards. Paid features check the cached AppConfig flags first. When a flag is not
 * set, the same action is wrapped in a Runnable and passed to the activity's checkExcelFreeUse
 * together with a VIP prompt. PDF and print both go through toPDF. That method picks a cloud or a
 * local conversion and hands the result to PdfPrintManager.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;

import config.AppConfig;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.activity.main.ArticleDetailActivity;
import com.mimevan.excelzl.app.activity.main.SpreadV1ToImageActivity;
import com.mimevan.excelzl.app.adapter.main.PDFPrintAdapter;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.PdfPrintManager;
import com.mimevan.excelzl.model.realm.SmartWorkBookHistoryModel;

import app.api.CloudManager;
import app.sheet.edit.UndoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dialog.DialogHelper;

import max.main.MaxContext;

import callback.ResultCallback;

import files.CloudCacheIndex;
import files.ExcelShareManager;

import history.HistoryItem;

/**
 * The Element fields are filled by SpreadV1FileActionDialog$MBinder and must be bound before
 * onCreate registers click handlers on them.
 */
public class SpreadV1FileActionDialog extends SpreadV1ActionDialog {

    public SpreadV1FileActionDialog(MaxContext context, UndoManager undoManager) {
        super(context, undoManager);
    }

    Element rl_action_saveas;
    Element rl_action_image;
    Element rl_share_qq;
    Element rl_share_wechat;
    Element rl_action_print;
    Element rl_action_pdf;
    Element rl_info;
    Element rl_helper;

    Element rl_delete;

    Element rl_xiaobai;

    Element rl_fix;

    /**
     * Taken once in onCreate and used later by both share handlers, including the deferred
     * Runnables.
     */
    ExcelShareManager excelShareManager;

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_file_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        setTitle("文件操作");

        // Read once when the dialog is created, so every handler sees the same config. A null
        // config counts as "not free" in every check below.
        AppConfig appConfig = AppManager.getInstance(maxContext).getCachedConfig();
        excelShareManager = ExcelShareManager.getInstance(maxContext);

        // Save-as needs no VIP check and no unsaved-changes check. It delegates straight to the
        // provider.
        rl_action_saveas.click((event) -> {
            spreadProviderManager.getProvider().saveAs();

            dismiss();
        });

        // The statistics event is recorded on every tap, before the free/VIP branch is chosen.
        rl_action_image.click((event) -> {

            // stat
            StatisticsManager.instance(maxContext).recordEvent("8206", "使用生成图片");


            if(appConfig != null && appConfig.isToImageFree()) {
                // open activity
                SpreadV1ToImageActivity.open();
            } else {
                // open vip
                maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                    @Override
                    public void run() {
                        // open activity
                        SpreadV1ToImageActivity.open();
                    }
                }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
            }

            // dismiss runs right after the branch, whether the image activity opened directly or
            // the action was only handed to checkExcelFreeUse.
            dismiss();
        });

        rl_share_qq.click((event) -> {
            // Sharing is refused while the provider reports unsaved changes, so makeShareFile is
            // only reached for a saved workbook.
            if(spreadProviderManager.getProvider().isNeedSave()){
                maxContext.alert("检测到您还没有保存表格，请保存后再分享！");
            } else {
                // The share file is built inside the Runnable as well, so on the VIP path it is
                // made at the moment the Runnable runs, not when the button is tapped.
                if(appConfig != null && appConfig.isShareFree()) {
                    // share
                    excelShareManager.shareQq(spreadProviderManager.getProvider().makeShareFile());
                } else {
                    // open vip
                    maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {
                            // share
                            excelShareManager.shareQq(spreadProviderManager.getProvider().makeShareFile());
                        }
                    }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
                }
            }

            dismiss();
        });

        // Same flow as the QQ handler; only the ExcelShareManager target differs.
        rl_share_wechat.click((event) -> {
            if(spreadProviderManager.getProvider().isNeedSave()){
                maxContext.alert("检测到您还没有保存表格，请保存后再分享！");
            } else {
                if(appConfig != null && appConfig.isShareFree()) {
                    // share
                    excelShareManager.shareWechat(spreadProviderManager.getProvider().makeShareFile());
                } else {
                    // open vip
                    maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {
                            // share
                            excelShareManager.shareWechat(spreadProviderManager.getProvider().makeShareFile());
                        }
                    }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
                }
            }

            dismiss();
        });

        rl_info.click((event) -> {

            // The info dialog is given spreadProviderManager so that it reads the same provider as
            // this dialog.
            new SpreadV1FileInfoDialog(maxContext, spreadProviderManager).show();
            dismiss();
        });

        rl_action_pdf.click((event) -> {
            // stat
            StatisticsManager.instance(maxContext).recordEvent("8200", "使用生成PDF");


            if(spreadProviderManager.getProvider().isNeedSave()){
                maxContext.alert("检测到您还没有保存表格，请保存后再分享！");
            } else {
                // PDF export is gated by the isPdfFree flag. toPDF(false) asks for a plain PDF
                // result rather than printing.
                if(appConfig != null && appConfig.isPdfFree()) {
                    toPDF(false);
                } else {
                    // open vip
                    maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {
                            toPDF(false);
                        }
                    }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
                }
            }

            dismiss();
        });

        rl_action_print.click((event) -> {
            // stat
            StatisticsManager.instance(maxContext).recordEvent("8201", "使用打印预览");


            // Print uses the same unsaved-changes and isPdfFree checks as PDF export. It differs
            // only by passing true to toPDF.
            if(spreadProviderManager.getProvider().isNeedSave()){
                maxContext.alert("检测到您还没有保存表格，请保存后再分享！");
            } else {
                if(appConfig != null && appConfig.isPdfFree()) {
                    toPDF(true);
                } else {
                    // open vip
                    maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {
                            toPDF(true);
                        }
                    }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
                }
            }

            dismiss();
        });

        rl_delete.click((event) -> {
            // The confirm callback runs after this dialog has already been dismissed at the end of
            // the click handler. The second listener does nothing, so cancelling simply leaves the
            // file alone.
            maxContext.confirm("文件删除后无法恢复，确定要删除吗？", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {

                    // 新建表格
                    if(spreadProviderManager.getProvider().isCreateExcel()){
                        maxContext.toast("无法删除一个没有保存的新建表格");
                        return ;
                    }

                    HistoryItem smartWorkBookInfo = spreadProviderManager.getProvider().getSmartWorkBookInfo();

                    SmartWorkBookHistoryModel smartWorkBookHistoryModel = smartWorkBookInfo.getHistoryModel();

                    // cloud exel
                    if(spreadProviderManager.getProvider().isCloud()) {

                        // For a cloud workbook only the locally cached copy is removed from disk,
                        // and only when a history model exists and the cache file is present.
                        if(smartWorkBookHistoryModel != null) {
                            File file = new File(smartWorkBookHistoryModel.getCachePath());
                            if(file.exists()) {
                                file.delete();
                            }
                        }

                        // deleteFiles takes a list, so the single workbook id is wrapped in a
                        // one-element list.
                        List<String> fileIds = new ArrayList<>();
                        fileIds.add(smartWorkBookInfo.getId());

                        maxContext.openLoading();
                        // The loading indicator opened just before is closed in this callback. The
                        // first page is then reloaded and the spreadsheet activity is finished
                        // whatever the ApiResult says.
                        CloudManager.create(maxContext).deleteFiles(fileIds, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult apiResult) {
                                maxContext.closeLoading();

                                // reload data
                                CloudManager.create(maxContext).loadFirstPage(null);
                                getSpreadLayoutActivity().compelFinish();
                            }
                        });

                        // local exel
                    } else {

                        // A local workbook is deleted from its file path, and the activity
                        // finishes at once with no server round trip.
                        File file = new File(smartWorkBookInfo.getFilePath());
                        if(file.exists()) {
                            file.delete();
                        }

                        getSpreadLayoutActivity().compelFinish();
                    }

                    // This runs synchronously after either branch, so for a cloud file the cache
                    // index entry is removed before the deleteFiles callback arrives.
                    if(smartWorkBookHistoryModel != null) {
                        CloudCacheIndex.getInstance(maxContext).remove(smartWorkBookHistoryModel.getPath());
                    }
                }
            }, new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });

            dismiss();
        });

        // showHelp receives false. dismiss follows so the help is not covered by this dialog.
        rl_helper.click((event) -> {
            getSpreadLayoutActivity().showHelp(false);

            dismiss();
        });

        rl_xiaobai.click((event) -> {

            // Opens a fixed article by id in ArticleDetailActivity.
            ArticleDetailActivity.open(maxContext, "3263");

            dismiss();
        });

    }

    void printPDF(String path) {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) this.getContext()
                .getSystemService(Context.PRINT_SERVICE);

        PrintAttributes.Builder builder = new PrintAttributes.Builder();

        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);

        // Set job name, which will be displayed in the print queue
        String jobName = "test pdf print";

        // Start a print job, passing in a PrintDocumentAdapter implementation
        // to handle the generation of a print document
        printManager.print(jobName, new PDFPrintAdapter(getContext(), path),
                builder.build());
    }

    private String createRandomCachePath(String prefix) {
        String innerImaggePath = maxContext.dirCache() + "/" + prefix + "_" +  maxContext.util().crypto().hash(maxContext.util().date().now() + "") + ".pdf";
        return innerImaggePath;
    }

    /**
     * Produces a PDF of the current workbook asynchronously; print decides whether PdfPrintManager
     * prints the result or only treats it as an export. Both branches open the loading indicator
     * and pass the ApiResult, the print flag and the workbook name to onPdfResult.
     */
    void toPDF(boolean print) {
        CloudManager cloudManager = CloudManager.create(maxContext);
        PdfPrintManager pdfManager = PdfPrintManager.create(maxContext);
        HistoryItem workBookInfoModel = spreadProviderManager.getProvider().getSmartWorkBookInfo();

        // A missing HistoryItem ends in an alert, and no request is sent.
        if(workBookInfoModel != null ) {

            // cloud exel
            if(spreadProviderManager.getProvider().isCloud()) {
                // Cloud workbooks are converted by id on the server side through getPdf.
                maxContext.openLoading();
                cloudManager.getPdf(workBookInfoModel.getId(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        pdfManager.onPdfResult(apiResult, print, workBookInfoModel.getName());
                    }
                });
                // local exel
            } else {
                // Local workbooks are sent by file path and file name to convertToPdf on a new
                // CloudManager.
                String filePath = workBookInfoModel.getFilePath();

                String fileName = workBookInfoModel.getFileName();

                maxContext.openLoading();
                CloudManager.create(maxContext).convertToPdf(filePath, fileName, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        pdfManager.onPdfResult(apiResult, print, workBookInfoModel.getName());
                    }
                });
            }
        } else {
            maxContext.alert("文件获取失败！");
        }

    }
}

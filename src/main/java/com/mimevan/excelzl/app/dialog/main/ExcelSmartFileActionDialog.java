/*
 * Action sheet for the open spreadsheet: onCreate wires each row to one action on the inherited
 * smartExcelManager. Share, PDF and print refuse while the sheet has unsaved changes. Image, share
 * and PDF actions run directly only when the cached config grants the feature; otherwise they go
 * through PermissionBaseActivity.checkExcelFreeUse, which receives the action as a Runnable. Every
 * handler dismisses the dialog, without waiting for any asynchronous work it starts. toPDF sends
 * the workbook for conversion by cloud id or local path, and hands the result to PdfPrintManager
 * together with a print flag.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.activity.main.ArticleDetailActivity;
import com.mimevan.excelzl.app.activity.main.SpreadToImageActivity;
import com.mimevan.excelzl.app.adapter.main.PDFPrintAdapter;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.PdfPrintManager;
import com.mimevan.excelzl.model.realm.SmartWorkBookHistoryModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.api.CloudManager;
import callback.ResultCallback;
import app.model.AppConfig;
import dialog.DialogHelper;
import files.CloudCacheIndex;
import files.ExcelShareManager;
import history.HistoryItem;
import max.main.MaxContext;

public class ExcelSmartFileActionDialog extends ExcelSmartActionDialog {
    /**
     * Row views, filled in by ExcelSmartFileActionDialog$MBinder from the
     * dialog_excel_smart_file_action layout.
     */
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
     * Assigned in onCreate and read only by the share handlers, so it is null until the dialog has
     * been created.
     */
    ExcelShareManager excelShareManager;


    public ExcelSmartFileActionDialog(MaxContext context) {
        super(context);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_file_action;
    }

    /**
     * The suffix is a name prefix, not an extension. For example, "sheet" yields
     * dirCache()/sheet_<hash of now>.pdf, because the name always ends in ".pdf".
     */
    private String createRandomCachePath(String suffix) {
        return maxContext.dirCache() + "/" + suffix + "_" + maxContext.util().stringUtil().hash("" + maxContext.util().dateUtil().now())+ ".pdf";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        setTitle("文件操作");

        // Read once at creation and captured by every handler. A null config is treated as lacking
        // every feature, so the free-use check runs.
        AppConfig config = AppManager.getInstance(maxContext).getCachedConfig();

        excelShareManager = ExcelShareManager.getInstance(maxContext);

        // Dismisses before opening the loading indicator. The callback shows the result message,
        // refreshes the save/undo state and closes the loading indicator on any result.
        rl_fix.click(v -> {
            dismiss();

            maxContext.openLoading();

            smartExcelManager.fixPicture(new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {

                    maxContext.alert(apiResult.getMessage());

                    updateNeedSaveAnDo();

                    maxContext.closeLoading();

                }
            });

        });

        rl_action_saveas.click(v -> {
            smartExcelManager.saveAs();

            dismiss();
        });


        // Records the event before the feature check. Unlike share and PDF, this action does not
        // require the sheet to be saved first.
        rl_action_image.click(v -> {

            StatisticsManager.instance(maxContext).recordEvent("8206", "使用生成图片");

            if(config == null || !config.hasImageFeature()) {

                maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                    @Override
                    public void run() {

                        SpreadToImageActivity.open();

                    }
                }, false,"本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");

            } else {
                SpreadToImageActivity.open();
            }

            dismiss();

        });


        // The share file is built only after isNeedSave() is false and, on the gated path, only
        // inside the Runnable, so a refused check never creates it.
        rl_share_qq.click(v -> {

            if(smartExcelManager.isNeedSave()) {
                maxContext.alert("检测到您还没有保存表格，请保存后再分享！");
            } else {

                if(config == null || !config.hasShareFeature()) {

                    maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {

                            excelShareManager.shareToQq(smartExcelManager.makeShareFile());

                        }
                    }, false,"本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");

                } else {

                    excelShareManager.shareToQq(smartExcelManager.makeShareFile());
                }

            }

            dismiss();

        });



        // Same flow as the QQ row; only the share target differs.
        rl_share_wechat.click(v -> {
            if(smartExcelManager.isNeedSave()) {
                maxContext.alert("检测到您还没有保存表格，请保存后再分享！");
            } else {

                if(config == null || !config.hasShareFeature()) {

                    maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {

                            excelShareManager.shareToWechat(smartExcelManager.makeShareFile());

                        }
                    }, false,"本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");

                } else {

                    excelShareManager.shareToWechat(smartExcelManager.makeShareFile());
                }
            }

            dismiss();

        });


        rl_info.click(v -> {

            showFileInfoDialog(maxContext);

            dismiss();

        });
        // Requires hasPdfFeature. toPDF(false) converts the sheet without starting a print job.
        rl_action_pdf.click(v -> {

            StatisticsManager.instance(maxContext).recordEvent("8200", "使用生成PDF");

            if(smartExcelManager.isNeedSave()) {
                maxContext.alert("检测到您还没有保存表格，请保存后再分享！");
            } else {

                if(config == null || !config.hasPdfFeature()) {

                    maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {

                            toPDF(false);

                        }
                    }, false,"本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");

                } else {

                    toPDF(false);
                }


            }

            dismiss();

        });

        // Gated by the same PDF feature flag as export. toPDF(true) asks PdfPrintManager to go on
        // to printing.
        rl_action_print.click(v -> {
            StatisticsManager.instance(maxContext).recordEvent("8201", "使用打印预览");

            if(smartExcelManager.isNeedSave()) {
                maxContext.alert("检测到您还没有保存表格，请保存后再分享！");
            } else {

                if(config == null || !config.hasPdfFeature()) {

                    maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {

                            toPDF(true);

                        }
                    }, false,"本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");

                } else {

                    toPDF(true);
                }
            }

            dismiss();

        });

        // The dialog is dismissed at once while the confirm prompt stays open; all deletion
        // happens in its positive callback.
        rl_delete.click(v -> {

            maxContext.confirm("文件删除后无法恢复，确定要删除吗？", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {

                    // A newly created, never-saved workbook has no file to delete.
                    if(smartExcelManager.isCreateExcel()) {

                        maxContext.toast("无法删除一个没有保存的新建表格");

                    } else {

                        HistoryItem historyItem = smartExcelManager.getSmartWorkBookInfo();

                        SmartWorkBookHistoryModel historyModel = historyItem.getHistoryModel();

                        // Cloud files: the local cache copy is removed first, then the server copy
                        // by cloud id. The callback ignores the result, reloads the first cloud
                        // page and force-finishes the editor.
                        if(smartExcelManager.isCloud()) {

                            File file = new File(historyModel.getCachePath());

                            if(file.exists()) {
                                file.delete();
                            }

                            List<String> cloudIds = new ArrayList<>();

                            cloudIds.add(historyItem.getCloudId());

                            maxContext.openLoading();

                            CloudManager.create(maxContext).deleteFiles(cloudIds, new ResultCallback() {
                                @Override
                                public void onResult(ApiResult apiResult) {

                                    maxContext.closeLoading();

                                    CloudManager.create(maxContext).loadFirstPage(null);

                                    getExcelSmartEditActivity().compelFinish();

                                }
                            });

                        } else {

                            // Local files are deleted synchronously, and the editor is finished
                            // immediately.
                            File file = new File(historyItem.getLocalPath());

                            if(file.exists()) {
                                file.delete();
                            }

                            getExcelSmartEditActivity().compelFinish();

                        }

                        // In the cloud case this runs right after the delete request is sent,
                        // before its callback.
                        if(historyModel != null) {

                            CloudCacheIndex.getInstance(maxContext).remove(historyModel.getPath());

                        }

                    }

                }
            }, new DialogHelper.DialogClickListener() {
                // Cancelling the confirm prompt does nothing.
                @Override
                public void onClick() {

                }
            });

            dismiss();

        });

        rl_helper.click(v -> {
            getExcelSmartEditActivity().showHelp(false);
            dismiss();
        });

        // Opens a fixed help article by id.
        rl_xiaobai.click(v -> {
            ArticleDetailActivity.open(maxContext, "3263");

            dismiss();
        });

    }

    /**
     * Starts a colour print job through the system PrintManager, with PDFPrintAdapter reading the
     * PDF at path.
     */
    void printPDF(String path) {

        PrintManager printManager = (PrintManager) getContext()
                .getSystemService(Context.PRINT_SERVICE);

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);

        printManager.print("test pdf print", new PDFPrintAdapter(getContext(), path), builder.build()); //print api
    }

    /**
     * With no workbook info it only alerts; otherwise it opens loading and leaves the result,
     * including closing the loading indicator if that happens, to PdfPrintManager.onPdfResult.
     */
    void toPDF(boolean printStatus) {

        CloudManager cloudManager = CloudManager.create(maxContext);

        PdfPrintManager pdfPrintManager = PdfPrintManager.create(maxContext);

        HistoryItem historyItem = smartExcelManager.getSmartWorkBookInfo();



        if(historyItem != null) {

            // Cloud workbooks are converted server-side by cloud id, with no upload of a local
            // file.
            if(smartExcelManager.isCloud()) {

                maxContext.openLoading();

                cloudManager.toPdf(historyItem.getCloudId(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {

                        pdfPrintManager.onPdfResult(apiResult, printStatus, historyItem.getName());

                    }
                });

            } else {
                // The type passed is the text after the last '.', so "/x/a.xlsx" gives "xlsx". A
                // path with no dot gives lastIndexOf -1 + 1 = 0, so the whole path is passed.
                String path = historyItem.getLocalPath();

                String hash = historyItem.getFileHash();

                maxContext.openLoading();

                CloudManager.create(maxContext).fileToPdf(path, path.substring(path.lastIndexOf('.') + 1), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {

                        pdfPrintManager.onPdfResult(apiResult, printStatus, historyItem.getName());

                    }
                });
            }
        } else {
            maxContext.alert("文件获取失败！");
        }

    }

}

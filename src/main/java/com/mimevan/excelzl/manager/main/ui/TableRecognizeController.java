/*
 * Drives table recognition from a photo. startRecognize records a statistics event, requires
 * login, and checks VIP status and the recognition quota before it calls pickImage. pickImage
 * shows a cropping photo picker and passes the chosen Uri to recognizeImage. recognizeImage
 * uploads the image through OcrManager and opens the resulting cloud file in the spreadsheet
 * editor. Each network step is wrapped in openLoading/closeLoading on the shared MaxContext, and
 * failures end in a toast or an alert rather than an exception.
 */
package com.mimevan.excelzl.manager.main.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.main.CoinRechargeActivity;
import com.mimevan.excelzl.app.activity.main.CoinTaskActivity;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.activity.main.VipActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

import app.api.AuthManager;
import app.api.OcrManager;
import app.media.PhotoPicker;

import models.CloudFileInfo;

import dialog.DialogHelper;

import max.main.MaxContext;

import callback.ResultCallback;

public class TableRecognizeController extends BaseManager {
    private TableRecognizeController(MaxContext maxContext) {
        super(maxContext);
    }

    /**
     * Wraps the activity in a new MaxContext, so each call builds a separate controller with its
     * own context.
     */
    public static TableRecognizeController create2(AppBaseActivity activity) {
        return new TableRecognizeController(new MaxContext(activity));
    }

    /**
     * Opens the picker with cropping and the magnifier on, and the rectangle and scale options
     * off. A successful pick hands the Uri to recognizeImage; a failure shows the picker's message
     * as a toast.
     */
    void pickImage() {
            PhotoPicker.PickOptions options = new PhotoPicker.PickOptions();
            options.setCropRequested(true);
            options.setRectangle(false);
            options.setScale(false);
            options.setShowMagnifyingGlass(true);
            PhotoPicker.create(maxContext).showPickerDialog(options, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isSuccess()) {
                        Uri uri = result.getData(Uri.class);

                        recognizeImage(uri);
                    }
                    else {
                        maxContext.toast(result.getMessage());
                    }
                }
            });
    }

    /**
     * Decides whether recognition may start. When requireLogin is false, nothing further happens
     * here. A logged-in user without VIP gets an alert that leads to VipActivity. A VIP with the
     * cached config flag on goes straight to picking, with no quota check. A VIP with the flag off
     * has the user reloaded, and the remaining count then chooses between a confirm dialog and a
     * purchase dialog.
     */
    public void startRecognize() {
        StatisticsManager.instance(maxContext).recordEvent("8100", "使用识别表格");

        AuthManager authManager = AuthManager.create(maxContext);

        if(authManager.requireLogin()) {

            if(authManager.getUser().isVip()) {
                if (AppManager.getInstance(maxContext).getCachedConfig().isEnabled()) {
                    pickImage();
                } else {
                    // The loading indicator stays up until the user reload answers, and it is
                    // closed before any dialog is shown.
                    maxContext.openLoading();

                    // refresh the user to read the remaining recognition count
                    authManager.loadUserInfo(new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            maxContext.closeLoading();

                            int ocrNum = authManager.getUser().getOcrNum();
                            // Example: with ocrNum 3 the confirm text shows 3, and only OK leads
                            // to pickImage; the cancel listener does nothing. An ocrNum of 0 or a
                            // negative value falls through to the purchase dialog.
                            if(ocrNum > 0) {
                                maxContext.confirm("尊敬的VIP，您还剩余" + ocrNum + "次识别次数，是否继续？", new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        pickImage();
                                    }
                                }, new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                            }
                            else {
                                // Offers three choices: spend coins through loadOcrBuyCount and
                                // then pick, open CoinRechargeActivity, or open CoinTaskActivity.
                                // The last two do not continue into recognition, so the user has
                                // to start it again afterwards.
                                AlertDialog dialog = new AlertDialog.Builder(maxContext.getContext()).setTitle("尊敬的VIP：").setMessage("您的识别次数已耗尽，您可以消耗100学习币继续识别！")
                                        .setPositiveButton("消耗100学习币", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                maxContext.openLoading();
                                                // Only a successful result reaches pickImage; a
                                                // failure shows the server message as a toast, and
                                                // no picker is opened.
                                                OcrManager.create(maxContext).loadOcrBuyCount(new ResultCallback(){
                                                    @Override
                                                    public void onResult(ApiResult result) {
                                                        maxContext.closeLoading();
                                                        if(result.isSuccess()) {
                                                            pickImage();
                                                        }
                                                        else {
                                                            maxContext.toast(result.getMessage());
                                                        }
                                                    }
                                                });
                                            }
                                        }).setNeutralButton("充值学习币", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                CoinRechargeActivity.open();
                                            }
                                        }).setNegativeButton("做任务免费领取学习币", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                CoinTaskActivity.open();
                                            }
                                        }).create();

                                dialog.show();
                            }
                        }
                    });
                }
            }
            else {
                maxContext.alert("开通VIP后才可以使用此功能！", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        VipActivity.open();
                    }
                });
            }
        }
    }

    /**
     * A null Uri shows an alert instead of uploading. Otherwise the loading indicator covers the
     * OCR call and is closed before either outcome is handled.
     */
    void recognizeImage(Uri uri) {

        if(uri != null) {
            maxContext.openLoading();
            OcrManager.create(maxContext).recognizeImage(uri, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    maxContext.closeLoading();

                    if (result.isSuccess()) {
                        // Reloads the user so that cached fields such as ocrNum are refreshed
                        // after the recognition. The reload's result is ignored, and the editor
                        // opens without waiting for it.
                        AuthManager.create(maxContext).loadUserInfo(new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {

                            }
                        });

                        // The successful result carries a CloudFileInfo, and the editor is opened
                        // by that file's cloud id.
                        String id = result.getData(CloudFileInfo.class).getId();

                        SpreadEditActivity.openCloudId(maxContext, id);
                    } else {
                        maxContext.toast("抱歉，无法识别您的表格！");
                    }
                }
            });
        }
        else {
            maxContext.alert("图片获取失败！");
        }
    }
}

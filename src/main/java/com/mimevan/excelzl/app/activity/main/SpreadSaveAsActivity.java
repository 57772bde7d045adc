/*
 * Lets the user choose where to save the spreadsheet being edited: on the device or in cloud
 * storage. The static open either shows this chooser or goes straight to the cloud save screen,
 * depending on the cached AppConfig. onInit shows free internal storage and wires each choice to
 * open its save screen. It opens the screen directly when the config enables that choice, and
 * otherwise goes through checkExcelFreeUse with a VIP prompt. It forwards the finish events of
 * those screens under edit-screen names before closing itself, then requests a fresh config and,
 * for a signed-in user, the cloud quota, ending by clearing tv_cloud_desp.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import app.model.AppConfig;
import models.CloudFileInfo;
import models.CloudSpreadModel;
import app.api.AuthManager;
import app.api.CloudManager;
import callback.ResultCallback;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.UserModel;
import max.main.manager.EventManager.EventData;
import max.main.manager.EventManager.EventListener;

public  class SpreadSaveAsActivity extends PermissionBaseActivity {
    Element rl_action_save_mobile;
    Element rl_action_save_cloud;
    Element tv_cloud_desp;
    AppManager appManager;
    Element tv_use_able_length;
    CloudManager cloudSpreadManager;
    AuthManager userAuthManager;
    /**
     * With no cached config, or with cloud disabled, this chooser opens; otherwise the cloud
     * screen is reached through PermissionBaseActivity.open rather than
     * SpreadSaveAsCloudActivity.open(MaxContext).
     */
    public static void open(){
        AppConfig appConfig=AppManager.getInstance(PermissionBaseActivity.curr_max).getCachedConfig();
        if(appConfig==null||appConfig.isCloudDisabled()) {
            PermissionBaseActivity.open(SpreadSaveAsActivity.class);
        }
        else {
            PermissionBaseActivity.open(SpreadSaveAsCloudActivity.class);
        }
    }
    /**
     * Multiplies block size by available blocks as longs, so large volumes do not overflow int:
     * 4096-byte blocks times 2,000,000 free blocks give 8,192,000,000 bytes, which Formatter turns
     * into a readable size string.
     */
    public static String getAvailableInternalMemorySize(Context context){
        StatFs statFs=new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatFileSize(context,statFs.getBlockSizeLong()*statFs.getAvailableBlocksLong());
    }
    @Override
    protected int onLayout() {
        return R.layout.activity_spread_save_as;
    }

    @Override
    protected void onInit() {
        showNavBar("选择保存位置",true);
        cloudSpreadManager=CloudManager.create(this.maxContext);
        userAuthManager=AuthManager.create(this.maxContext);
        this.appManager=AppManager.getInstance(this.maxContext);
        android.os.Environment.getDataDirectory().getAbsolutePath();
        String use_able_length=getAvailableInternalMemorySize(this);
        tv_use_able_length.text("可用空间 "+use_able_length);
        // Read once here and captured by both click handlers, so they act on the config cached at
        // startup, not on the one fetchConfig returns below.
        AppConfig appConfig=AppManager.getInstance(maxContext).getCachedConfig();
        rl_action_save_mobile.click((event)->{
            if(appConfig!=null&&appConfig.isMobileSaveEnabled()){
                SpreadSaveAsMobileActivity.open();
            }
            else {
                // When config does not enable mobile save, opening the mobile screen is handed to
                // checkExcelFreeUse as a Runnable along with the VIP prompt; whether it runs is
                // decided there.
                maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                    @Override
                    public void run() {
                        SpreadSaveAsMobileActivity.open();
                    }
                }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
            }
        });

        rl_action_save_cloud.click((event)->{
           if(appConfig!=null&&appConfig.isCloudSaveEnabled()){
             // SpreadSaveAsCloudActivity.open only starts that screen when requireLogin returns
             // true.
             SpreadSaveAsCloudActivity.open(maxContext);
           }
           else {
               maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                   @Override
                   public void run() {
                       SpreadSaveAsCloudActivity.open(maxContext);
                   }
               }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
           }
        });

        // SpreadSaveAsCloudActivity fires this after a successful upload; the CloudFileInfo is
        // passed on unchanged under the edit-screen event name and this chooser finishes, so both
        // save screens end up closed.
        maxContext.setEvent("ExcelSmartSaveAsCloudFinish", new EventListener() {
            @Override
            public void onEvent(EventData data) {
                CloudFileInfo cloudFileInfo=data.get(CloudFileInfo.class);
                maxContext.fireEvent("ExcelSmartEditSaveAsCloudFinish",cloudFileInfo);
                maxContext.finishActivity(0);
            }
        });
        // Mobile counterpart of the handler above; it forwards no data.
        maxContext.setEvent("ExcelSmartSaveAsMobileFinish", new EventListener() {
            @Override
            public void onEvent(EventData data) {
                maxContext.fireEvent("ExcelSmartEditSaveAsMobileFinish");
                maxContext.finishActivity(0);
            }
        });

        appManager.fetchConfig(new ResultCallback(){
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()){
                    AppConfig appConfigModel=result.getData(AppConfig.class);
                    // For a signed-in user the quota request's callback clears tv_cloud_desp, and
                    // the return keeps the outer line from clearing it a second time.
                    if(userAuthManager.isAuthenticated()){
                         UserModel userModel=userAuthManager.getUser();
                         cloudSpreadManager.loadFree(false,new ResultCallback(){
                             @Override
                             public void onResult(ApiResult result) {
                                 if(result.isSuccess()){
                                     CloudSpreadModel cloudSpreadModel=result.getData(CloudSpreadModel.class);
                                     if(userModel.isVip()||appConfigModel.getFreeLimit()<=0) {
                                         appConfigModel.getExpireTime();
                                     }
                                 }
                                 tv_cloud_desp.text("");
                             }
                         });

                         return;
                    }
                    else {
                      appConfigModel.getFreeLimit();
                    }
                }
                tv_cloud_desp.text("");
            }
        });
    }
}

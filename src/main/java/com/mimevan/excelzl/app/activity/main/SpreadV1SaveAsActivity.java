/*
 * Lets the user choose to save the open spreadsheet to the device or to the cloud, and shows the
 * free space on the internal data partition. Each option opens its own screen directly when the
 * cached AppConfig unlocks it, and otherwise goes through the free-use or VIP check. Completion
 * events from those screens are re-fired under editor event names before this screen closes. A
 * config fetch, plus a cloud load for signed-in users, ends by clearing the cloud description
 * text.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.UserModel;

import java.io.File;

import app.api.AuthManager;
import app.api.CloudManager;

import models.AppConfig;
import models.CloudFileInfo;
import models.CloudSpreadModel;

import max.main.manager.EventManager.EventData;
import max.main.manager.EventManager.EventListener;
import callback.ResultCallback;

public class SpreadV1SaveAsActivity extends PermissionBaseActivity {

    AppManager appManager;
    CloudManager cloudSpreadManager;

    AuthManager userAuthManager;

    Element tv_use_able_length;
    Element rl_action_save_cloud;
    Element tv_cloud_desp;
    Element rl_action_save_mobile;

    /**
     * Free bytes are block size times available blocks, so 4096 × 1,000,000 gives 4,096,000,000
     * bytes. The long multiply avoids int overflow, and Formatter turns the total into a readable
     * size string.
     */
    public static String getAvailableInternalMemorySize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }

    // Goes straight to cloud saving unless the cached config disables it
    static public void open() {
        AppConfig appConfigModel = AppManager.getInstance(currMax).getCachedConfig();

        // A null cached config is treated like cloud disabled and opens this chooser instead of
        // the cloud screen.
        open(appConfigModel != null && !appConfigModel.isCloudDisabled() ? SpreadV1SaveAsCloudActivity.class : SpreadV1SaveAsActivity.class);
    }

    @Override
    protected void onInit() {
        showNavBar("选择保存位置", true);

        cloudSpreadManager = CloudManager.create(maxContext);
        userAuthManager = AuthManager.create(maxContext);
        appManager = AppManager.getInstance(maxContext);

        File path = Environment.getDataDirectory();

        path.getAbsolutePath();

        String availableInternalMemorySize = getAvailableInternalMemorySize(this);

        tv_use_able_length.text("可用空间 " + availableInternalMemorySize);

        // This config snapshot is read once here, and both click handlers use it rather than the
        // result fetched later.
        AppConfig cachedConfig = AppManager.getInstance(maxContext).getCachedConfig();

        rl_action_save_mobile.click(event -> {
            // An unlocked config skips the free-use check. A null config always goes through the
            // check.
            if (cachedConfig != null && cachedConfig.isMobileUnlocked()) {
                SpreadV1SaveAsMobileActivity.open();
            } else {
                maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                    @Override
                    public void run() {
                        SpreadV1SaveAsMobileActivity.open();
                    }
                }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
            }
        });

        rl_action_save_cloud.click(event -> {
            if (cachedConfig != null && cachedConfig.isCloudUnlocked()) {
                SpreadV1SaveAsCloudActivity.open(maxContext);
            } else {
                maxContext.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
                    @Override
                    public void run() {
                        SpreadV1SaveAsCloudActivity.open(maxContext);
                    }
                }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
            }
        });

        // Passes the CloudFileInfo from the cloud screen on to the editor's event, then calls
        // finishActivity(0).
        maxContext.setEvent("ExcelSmartSaveAsCloudFinish", new EventListener() {
            @Override
            public void onEvent(EventData eventData) {
                CloudFileInfo cloudFileInfoModel = eventData.get(CloudFileInfo.class);

                maxContext.fireEvent("ExcelSmartEditSaveAsCloudFinish", cloudFileInfoModel);
                maxContext.finishActivity(0);
            }
        });
        // The mobile variant forwards no payload.
        maxContext.setEvent("ExcelSmartSaveAsMobileFinish", new EventListener() {
            @Override
            public void onEvent(EventData eventData) {
                maxContext.fireEvent("ExcelSmartEditSaveAsMobileFinish");
                maxContext.finishActivity(0);
            }
        });

        // If the fetch fails, or the user is not signed in, the description is cleared at the end
        // of this callback.
        appManager.fetchConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    AppConfig appConfig = result.getModel(AppConfig.class);

                    // This signed-in branch returns early, and the inner callback clears the
                    // description whatever the cloud load returns.
                    if (userAuthManager.isAuthenticated()) {
                        UserModel userModel = userAuthManager.getUser();

                        cloudSpreadManager.loadFree(false, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                if (result.isSuccess()) {
                                    CloudSpreadModel cloudSpreadModel = result.getModel(CloudSpreadModel.class);

                                    if (userModel.isVip() || appConfig.getFreeCount() <= 0) {
                                        long time = appConfig.getRemainingTime();
                                        int sign = time < 0 ? -1 : time == 0 ? 0 : 1;
                                    }
                                }

                                tv_cloud_desp.text("");
                            }
                        });

                        return;
                    }

                    appConfig.getFreeCount();
                }

                tv_cloud_desp.text("");
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_save_as_cloud;
    }
}

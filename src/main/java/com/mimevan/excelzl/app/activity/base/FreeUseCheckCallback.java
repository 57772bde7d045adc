/*
 * Decides, from the fetched app config and the login state, whether the task passed to
 * checkExcelFreeUse runs now, waits for the cloud free-use load, or is held behind a login or VIP
 * dialog. Its fields are read back by the dialog listeners it creates, so each button keeps the
 * same task, finishOnFail flag and message.
 */
package com.mimevan.excelzl.app.activity.base;

import com.mimevan.excelzl.manager.base.ApiResult;

import app.api.AuthManager;
import callback.ResultCallback;
import app.model.AppConfig;

class FreeUseCheckCallback implements ResultCallback {
    final PermissionBaseActivity activity;
    final boolean finishOnFail;
    final AuthManager authManager;
    final String message;

    final Runnable runnable;

    FreeUseCheckCallback(PermissionBaseActivity activity, Runnable runnable, AuthManager authManager, boolean finishOnFail, String message) {
        this.activity = activity;
        this.runnable = runnable;
        this.authManager = authManager;
        this.finishOnFail = finishOnFail;
        this.message = message;
    }

    @Override
    public void onResult(ApiResult result) {
        if(result.isSuccess()) {

            AppConfig appConfig = result.getModel(AppConfig.class);
            //取消校验
            if(appConfig.getStatus() == 0 || (authManager.isAuthenticated() &&
                    (authManager.getUser().isNvip() || authManager.getUser().isVip()))) {
                runnable.run();
            }
            else {

                // Login is checked before free use, so a guest never reaches the free-use flags;
                // the return keeps the later branches from also running.
                if(!authManager.isAuthenticated()) {
                    activity.maxContext.confirm("登录后才可以编辑Excel文件，是否去登录？", new OpenLoginThenFinishListener(FreeUseCheckCallback.this), new FinishOnCancelListener(this));
                    return;
                }

                boolean useable = appConfig.isFreeUseAvailable();
                if(useable) {
                    // A new user first chooses between opening VIP and spending the free use;
                    // other users go straight to the cloud load.
                    if(appConfig.isNewUser()) {
                        activity.maxContext.confirm("温馨提醒：", "新用户可免费体验1次做表格，开通VIP后免费使用所有功能！", "立即开通VIP", "免费体验1次做表格", new OpenVipThenFinishListener(this), new RetryFreeUseClickListener(this));
                    }
                    else {
                        activity.loadDataThenRun(runnable, finishOnFail, message, authManager);
                    }
                }
                else {
                    activity.maxContext.alert("开通VIP后即可免费使用制作表格所有功能！", new OpenVipOnlyClickListener(this));
                }

            }
        }
        else {
            activity.maxContext.toast("App初始化失败！");
            if(finishOnFail) {
                activity.finish();
            }
        }
    }
}

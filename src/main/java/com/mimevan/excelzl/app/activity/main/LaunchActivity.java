/*
 * Runs the launch screen. After a 500 ms delay it reloads the app config and picks the preference
 * key that records privacy consent. It then either goes straight on or shows the consent dialog:
 * agreeing stores the flag and continues, declining finishes the screen. openActivity is the only
 * place the analytics and share SDKs are initialised and MainActivity is started, so that happens
 * only after consent. isFinish, set by Back, stops the delayed steps once the user has left.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.gyf.barlibrary.ImmersionBar;
import com.mob.MobSDK;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.dialog.main.AgreeUserPrivacyDialog;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.AppPropManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import app.model.AppConfig;

import max.main.android.activity.ActivityResultHost;
import util.TaskRunner;

public class LaunchActivity extends ActivityResultHost {

    Element tv_banquan;

    /**
     * Animation type passed when starting MainActivity in openActivity.
     */
    final int LAUNCH_ANIMATE = 5; //APP 启动动画

    boolean isNetworkAvailable(){
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm.getActiveNetworkInfo() != null){
            return cm.getActiveNetworkInfo().isAvailable();
        }else{
            return false;

        }


    }
    /**
     * Checked both before the config request and inside its callback, because either step can run
     * after Back was pressed.
     */
    boolean isFinish = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 应用已在运行时，从桌面图标再次启动不重复打开启动页
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        tv_banquan.text(maxContext.stringResId(R.string.company_name) + " 版权所有");
    }

    @Override
    protected void onInit() {
        ImmersionBar.with(this).
                transparentBar().
        statusBarDarkFont(true).//设置状态栏深色文字

                init();//决定能不能修改状态栏和导航栏的颜色

        // Config reload and the consent check only start after 500 ms, and only if Back has not
        // been pressed meanwhile.
        maxContext.util().getTaskRunner().runDelayed(500L, new TaskRunner.FinishCallback() {
            @Override
            public void onFinish() {
                if(isFinish) {
                    return;
                }

                AppManager.instance(maxContext).reloadConfig(true, (ApiResult result)->{
                    if(isFinish) {
                        return;
                    }
                    // Default consent key. A successful result with a non-blank privacy key
                    // replaces it, so a new server key asks the user again unless that key is
                    // already stored as true.
                    String key = "APP_PROP_AGREE_USER_PRIVACY_20231107";
                    // 服务端配置可以替换隐私协议同意标记的键
                    if(result.isSuccess()) {
                        AppConfig appConfig = result.getData(AppConfig.class);

                        if(appConfig != null) {
                            String privacyKey = appConfig.getPrivacyKey();
                            if (!maxContext.util().getStrings().isBlank(privacyKey)) {
                                key = privacyKey;
                            }
                        }
                    }

                    AppBaseActivity.setAnimateType(8);

                    AppPropManager appPropManager = AppPropManager.instance(maxContext);
                    if (appPropManager.getBoolProp(key)) {

                        LaunchActivity.this.openActivity();
                    } else {
                        AgreeUserPrivacyDialog agreeUserPrivacyDialog = new AgreeUserPrivacyDialog(maxContext);
                        // key is reassigned above, so the lambda needs this effectively final
                        // copy.
                        String finalKey = key;
                        agreeUserPrivacyDialog.setOnAgreeListener((boolean agree) -> {

                            if (agree) {
                                appPropManager.setBoolProp(finalKey, true);

                                LaunchActivity.this.openActivity();
                            } else {

                                LaunchActivity.this.finish();
                            }

                        });

                        agreeUserPrivacyDialog.show();
                    }
                });

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back marks the screen as finished and tells AppManager privacy is not granted, then
        // passes the key on to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            isFinish = true;
            AppManager.instance(maxContext).onPrivacyChanged(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_launch;
    }


    /**
     * The consent grant is given to StatService and to MobSDK before MobSDK.init, so the SDK
     * starts with the grant already recorded. Statistics setup and the open-time record follow,
     * and MainActivity is started last.
     */
    void openActivity() {
        maxContext.finishActivity(0);

        StatService.setAuthorizedState(LaunchActivity.this, true);

        MobSDK.submitPolicyGrantResult(true);
        MobSDK.init(LaunchActivity.this);
        StatisticsManager.instance(maxContext).initStatistics();

        AppPropManager.instance(maxContext).recordOpenTime();
        maxContext.startActivity(MainActivity.class, LAUNCH_ANIMATE);
    }
}

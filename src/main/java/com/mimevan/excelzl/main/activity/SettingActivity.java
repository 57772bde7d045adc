/*
 * Shows the app settings screen: account rows, cache size and clearing, a cache on/off switch, the
 * app version and a version check. onInit sets the fixed parts and handlers once, while updateUser
 * runs at init and again on every onResume, so the account rows follow the login state after the
 * user returns from other screens. The cache switch is read from and written to AppContainer
 * settings, and updateEnableCache repaints its label after each change.
 */
package com.mimevan.excelzl.main.activity;

import android.app.Dialog;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.core.AppContainer;
import com.mimevan.excelzl.core.async.ApiResult;
import com.mimevan.excelzl.core.async.listener.ResultCallback;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.main.dialog.UpdateVersionDialog;
import com.mimevan.excelzl.model.response.AppConfigModel;
import com.mimevan.excelzl.model.response.UserModel;

import m.query.annotation.MQBindElement;
import m.query.dialog.MQActionSheetDialog;
import m.query.main.MQManager;
import m.query.module.alert.MQAlert;

public class SettingActivity extends BaseMainActivity {

    @MQBindElement(R.id.rl_action_setting_user)
    ProElement rl_action_setting_user;


    @MQBindElement(R.id.rl_action_cache)
    ProElement rl_action_cache;

    @MQBindElement(R.id.tv_cache)
    ProElement tv_cache;

    @MQBindElement(R.id.iv_avatar)
    ProElement iv_avatar;
    @MQBindElement(R.id.tv_app_version)
    ProElement tv_app_version;

    @MQBindElement(R.id.ll_user)
    ProElement ll_user;
    @MQBindElement(R.id.ll_user_setting)
    ProElement ll_user_setting;

    @MQBindElement(R.id.rl_action_change_user)
    ProElement rl_action_change_user;

    @MQBindElement(R.id.rl_action_logout)
    ProElement rl_action_logout;

    /**
     * Starts this screen through the current BaseMainActivity with no login check.
     */
    public static void open(MQManager $) {
        $.getActivity(BaseMainActivity.class).startActivityAnimate(SettingActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onInit() {

        showNavBar("设置", true);

        updateUser();

        tv_cache.text($.util().cache().getTotalCacheSize($.getContext()));

        rl_action_cache.click(MQElement -> {

            // The size is recomputed before asking and again after clearing, so the row shows the
            // figure the user is deciding on and then what remains; cancelling leaves the cache
            // untouched.
            tv_cache.text($.util().cache().getTotalCacheSize($.getContext()));

            $.confirm("清理后缓存的图片视频将会被删除，确定要清除缓存吗？", new MQAlert.MQOnClickListener() {
                @Override
                public void onClick() {

                    $.util().cache().clearAllCache($.getContext());

                    tv_cache.text($.util().cache().getTotalCacheSize($.getContext()));


                }
            }, new MQAlert.MQOnClickListener() {
                @Override
                public void onClick() {
                    //cancel
                }
            });
        });


        // The version label is the app version with a leading V.
        tv_app_version.text("V" + $.appVersion());

        rl_action_switch_cache.click(m -> {

            // A new sheet is built on every tap and kept in actionSheetDialog so that each
            // option's lambda can dismiss it after saving the choice.
            actionSheetDialog = MQActionSheetDialog.createBuilder($)
                    .addSheet("打开", v -> {

                        AppContainer.of($).settings().setCacheEnabled(true);

                        updateEnableCache();
                        actionSheetDialog.dismiss();

                    })
                    .addSheet("关闭", v -> {

                        AppContainer.of($).settings().setCacheEnabled(false);

                        updateEnableCache();
                        actionSheetDialog.dismiss();
                    })
                    .addCancelListener(v -> {
                        actionSheetDialog.dismiss();
                    })
                    .create();
            actionSheetDialog.show();
        });

        // Paints the switch label once at start; after that only the sheet's options repaint it.
        updateEnableCache();

        rl_action_check_version.click(m -> {

            openLoading();
            // Loading is closed first on every outcome. A non-zero shouldUpdate result opens an
            // update dialog that cannot be cancelled, zero gives an up-to-date toast, and a failed
            // request gives a fetch-failed toast.
            AppContainer.of($).app().checkVersion(true, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    closeLoading();

                    if (result.isSuccess()) {
                        // check version
                        AppConfigModel configModel = result.getData(AppConfigModel.class);

                        if (AppContainer.of($).app().shouldUpdate(configModel) != 0) {
                            Dialog updateVersionDialog = new UpdateVersionDialog($.getContext());
                            updateVersionDialog.setCancelable(false);
                            updateVersionDialog.show();
                        } else {
                            $.toast("已经是最新版本");
                        }
                    } else {
                        $.toast("版本获取失败");
                    }

                }
            });

        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        updateUser();
    }

    /**
     * Holds the most recently built sheet; only that sheet's lambdas read it.
     */
    MQActionSheetDialog actionSheetDialog;

    /**
     * Shows an on label in color #dd9c2b when caching is enabled and an off label in #999
     * otherwise.
     */
    void updateEnableCache() {

        if (AppContainer.of($).settings().isCacheEnabled()) {
            tv_switch_cache.text("已开启");
            tv_switch_cache.textColor($.util().color().parse("#dd9c2b"));
        } else {
            tv_switch_cache.text("已关闭");
            tv_switch_cache.textColor($.util().color().parse("#999"));
        }


    }

    /**
     * When logged in, shows the user area and wires the account rows; otherwise it hides the area
     * and swaps in empty handlers, so rows wired during an earlier login do nothing after logout.
     */
    void updateUser() {

        if (AppContainer.of($).user().isLogin()) {

            ll_user.visible(View.VISIBLE);
            ll_user_setting.visible(View.VISIBLE);

            UserModel user = AppContainer.of($).user().getUser();

            // A logged-in state can still come with a null user, in which case the avatar is left
            // as it is.
            if (user != null) {
                loadAvatar(iv_avatar, user.getAvatar());
            }

            rl_action_setting_user.click(MQElement -> {
                SettingUserActivity.open($);
            });

            rl_action_change_user.click(MQElement -> {
                LoginActivity.open(this);
            });

            rl_action_logout.click(MQElement -> {


                // The tracking event is recorded before the confirm dialog, so it is logged even
                // when the user cancels.
                AppContainer.of($).tracker().track("22", "点击我的页面接错账号绑定");


                $.confirm("退出后将无法使用部分功能，确定要退出吗？", new MQAlert.MQOnClickListener() {
                    @Override
                    public void onClick() {
                        // Calling updateUser right after logout hides the user area and disarms
                        // the rows without waiting for onResume.
                        AppContainer.of($).user().logout();
                        updateUser();
                    }
                }, new MQAlert.MQOnClickListener() {
                    @Override
                    public void onClick() {
                        //cancel
                    }
                });

            });


        } else {

            ll_user.visible(View.GONE);
            ll_user_setting.visible(View.GONE);
            rl_action_setting_user.click(MQElement -> {
            });

            rl_action_change_user.click(MQElement -> {
            });

            rl_action_logout.click(MQElement -> {
            });


        }

    }

    @MQBindElement(R.id.tv_switch_cache)
    ProElement tv_switch_cache;

    @MQBindElement(R.id.rl_action_switch_cache)
    ProElement rl_action_switch_cache;
    @MQBindElement(R.id.rl_action_check_version)
    ProElement rl_action_check_version;
}

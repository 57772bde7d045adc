/*
 * Builds the settings screen: cache size and clearing, a cache on/off switch, the app version with
 * an update check, and account actions shown only while a user is signed in. onInit wires the
 * handlers once, and updateUser runs both there and in onResume so the account section follows the
 * current login state. The cache size is read from the cache utility each time it is shown, and
 * the on/off flag is stored in AppPropManager.
 */
package com.mimevan.excelzl.app.activity.main;

import android.app.Dialog;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.dialog.main.UpdateVersionDialog;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.AppPropManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.model.prop.UserModel;

import app.api.AuthManager;
import app.model.AppConfig;
import dialog.DialogHelper;
import max.main.ClickEvent;
import dialog.ActionSheetDialog;

public class SettingActivity extends PermissionBaseActivity {
    /**
     * Kept in a field because the item and cancel lambdas are created before build returns the
     * dialog, and they reach the dialog through this field only when clicked.
     */
    ActionSheetDialog actionSheetDialog;

    Element rl_action_setting_user;

    Element rl_action_cache;

    Element tv_cache;

    Element iv_avatar;

    Element tv_app_version;

    Element ll_user;

    Element ll_user_setting;

    Element rl_action_change_user;

    Element rl_action_logout;

    Element rl_action_switch_cache;

    Element tv_switch_cache;

    Element rl_action_check_version;

    Element ll_action_cache2;

    Element rl_action_cache2;

    Element tv_cache2;

    public static void open() {
        PermissionBaseActivity.open(SettingActivity.class);
    }

    @Override
    protected void onInit() {
        showNavBar("设置", true);

        updateUser();

         updateCacheSize();

         // One listener serves both cache rows, so the signed-in and signed-out layouts clear the
         // cache the same way.
         ClickEvent.ClickListener clickCache = event -> {

             tv_cache.text(maxContext.util().cache().getCacheSize(maxContext.getContext()));

             // Clearing happens only in the confirm callback, and the second listener does
             // nothing, so cancelling leaves the cache untouched.
             maxContext.confirm("清理后缓存的图片视频将会被删除，确定要清除缓存吗？", new DialogHelper.DialogClickListener() {
                 @Override
                 public void onClick() {
                     maxContext.util().cache().clearCache(maxContext.getContext());

                     updateCacheSize();
                 }
             }, new DialogHelper.DialogClickListener() {
                 @Override
                 public void onClick() {

                 }
             });

         };

        rl_action_cache2.click(clickCache);
        rl_action_cache.click(clickCache);

        // Prefixes the version string with V, so an appVersion of 2.3.1 is shown as V2.3.1.
        tv_app_version.text("V" + maxContext.appVersion());


        rl_action_switch_cache.click(event -> {

            // A new action sheet is built on each click and replaces the previous one in the
            // field.
            actionSheetDialog = ActionSheetDialog.create(maxContext)
                    .addItem("打开", v -> {

                        AppPropManager.instance(maxContext).setCacheEnabled(true);

                        updateEnableCache();

                        actionSheetDialog.dismiss();

                    })
                    .addItem("关闭", v -> {
                        AppPropManager.instance(maxContext).setCacheEnabled(false);

                        updateEnableCache();

                        actionSheetDialog.dismiss();
                    })
                    .setCancel(v -> {
                        actionSheetDialog.dismiss();
                    }).build();

            actionSheetDialog.show();
        });

        updateEnableCache();


        // 检测更新
        rl_action_check_version.click(event -> {

            openLoading();

            // Loading is closed first in the callback, so it ends on both success and failure.
            AppManager.instance(maxContext).reloadConfig(true, content -> {

                closeLoading();

                if(content.isSuccess()) {
                    AppConfig appConfig = content.getData(AppConfig.class);

                    // Any nonzero result from checkUpdate opens the update dialog, which is made
                    // non-cancelable, and the return skips the already-up-to-date toast.
                    if(AppManager.instance(maxContext).checkUpdate(appConfig) != 0) {
                        final Dialog dialog = new UpdateVersionDialog(maxContext);
                        dialog.setCancelable(false);

                        dialog.show();

                        return;
                    }

                    maxContext.toast("已经是最新版本");
                } else {
                    maxContext.toast("版本获取失败");
                }

            });

        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateUser();
    }

    void updateCacheSize() {
        tv_cache.text(maxContext.util().cache().getCacheSize(maxContext.getContext()));

        tv_cache2.text(maxContext.util().cache().getCacheSize(maxContext.getContext()));
    }


    /**
     * Shows opened or closed in its own color, depending on the stored flag.
     */
    void updateEnableCache() {
        if(AppPropManager.instance(maxContext).isCacheEnabled()) {
            tv_switch_cache.text("已开启");
            tv_switch_cache.textColor(maxContext.util().colorParser().parse("#dd9c2b"));
        } else {
            tv_switch_cache.text("已关闭");
            tv_switch_cache.textColor(maxContext.util().colorParser().parse("#999"));
        }
    }

    /**
     * When signed in, shows the user block and avatar and hides the second cache row, and when
     * signed out does the reverse. The three account rows get new click handlers on each call. In
     * the signed-out branch they are replaced with empty handlers, so handlers set while signed in
     * do nothing.
     */
    void updateUser() {
        if(AuthManager.create(maxContext).isAuthenticated()) {
            ll_user.visible(View.VISIBLE);

            ll_user_setting.visible(View.VISIBLE);

            ll_action_cache2.visible(View.GONE);

            UserModel userModel = AuthManager.create(maxContext).getUser();
            // The avatar is skipped when no user model is returned.
            if(userModel != null) {
                loadAvatar(iv_avatar, userModel.getAvatar());
            }

            rl_action_setting_user.click(event -> {
                SettingUserActivity.open();
            });

            rl_action_change_user.click(event -> {
                LoginActivity.open();
            });

            rl_action_logout.click(event -> {
                // 退出登录

                StatisticsManager.instance(maxContext).recordEvent("22", "点击我的页面接错账号绑定");

                // Logout runs only after confirmation, and the updateUser call right after it
                // switches the screen to the signed-out layout without leaving it.
                maxContext.confirm("退出后将无法使用部分功能，确定要退出吗？", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        AuthManager.create(maxContext).logout();

                        updateUser();
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {

                    }
                });

            });

        } else {

            ll_action_cache2.visible(View.VISIBLE);

            ll_user.visible(View.GONE);

            ll_user_setting.visible(View.GONE);

            rl_action_setting_user.click(event -> {

            });

            rl_action_change_user.click(event -> {
            });

            rl_action_logout.click(event -> {
            });
        }
    }
}

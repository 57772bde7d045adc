/*
 * Shows the signed-in user's account and security settings and sends each row to the screen or
 * action that changes it. onInit sets the title, keeps an AuthManager, fills the views through
 * loadUser and attaches the click handlers. onResume closes the screen when the session is not
 * authenticated, and otherwise calls loadUser again so that values edited on other screens show on
 * return. The avatar row runs photo, which picks a cropped square image and hands it to
 * uploadAvatarFromBitmap, which uploads it, reloads the user info and then redraws the views.
 */
package com.mimevan.excelzl.app.activity.main;

import android.net.Uri;
import android.view.View;

import app.api.AuthManager;
import app.api.UserAccountManager;
import app.media.PhotoPicker;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.UserModel;

import dialog.DialogHelper;
import max.main.ClickEvent;
import callback.ResultCallback;

public class SettingUserActivity extends PermissionBaseActivity {
    /**
     * Starts the screen only when requireLogin returns true; otherwise nothing is opened.
     */
    public static void open() {
        if(AuthManager.create(curr_max).requireLogin()) {
            curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(SettingUserActivity.class);
        }
    }

    Element rl_action_avatar;
    Element iv_avatar;

    Element ll_password;
    Element rl_action_nickname;
    Element tv_nickname;
    Element rl_action_phone;
    Element tv_phone;
    Element rl_action_email;
    Element tv_email;
    Element rl_action_password;
    Element rl_action_delete_user;
    Element rl_action_change_user;
    Element rl_action_logout;

    /**
     * Created once in onInit and read only by the delete-account handler; every other path calls
     * AuthManager.create again.
     */
    AuthManager userAuthManager;
    /**
     * Rebuilds the views from the current user, so it can run on every resume. A null user closes
     * the screen before any view is touched.
     */
    void loadUser(){
        // user info
        UserModel user = AuthManager.create(maxContext).getUser();

        if(user == null) {
            finish();
            return;
        }

        // Setting a password is allowed only when at least one of email or mobile is present. With
        // neither, the password group is hidden and the row's click does nothing. The listener is
        // set again on each call, so it follows the current email and mobile.
        if(maxContext.util().validator().isEmpty(user.getEmail()) &&
        maxContext.util().validator().isEmpty(user.getMobile())) { // 没有手机号或者邮箱，不允许设置密码
            ll_password.visible(View.GONE);
            rl_action_password.click(new ClickEvent.ClickListener() {
                @Override
                public void onClick(ClickEvent event) {

                }
            });
        } else {
            ll_password.visible(View.VISIBLE);
            rl_action_password.click(new ClickEvent.ClickListener() {
                @Override
                public void onClick(ClickEvent event) {
                    SettingPasswordActivity.open();
                }
            });
        }

        loadAvatar(iv_avatar, user.getAvatar());
        tv_nickname.text(user.getNickName());

        // A bound email is shown in the accent color, and an empty one shows a not-bound label in
        // grey. The phone block below follows the same rule.
        if(maxContext.util().validator().isNotEmpty(user.getEmail())) {
            tv_email.text(user.getEmail());
            tv_email.textColor(maxContext.util().colors().parseColor("#dd9c2b"));
        } else {
            tv_email.text("未绑定");
            tv_email.textColor(maxContext.util().colors().parseColor("#999"));
        }

        if(maxContext.util().validator().isNotEmpty(user.getMobile())) {
            tv_phone.text(user.getMobile());
            tv_phone.textColor(maxContext.util().colors().parseColor("#dd9c2b"));
        } else {
            tv_phone.text("未绑定");
            tv_phone.textColor(maxContext.util().colors().parseColor("#999"));
        }
    }

    @Override
    protected void onInit() {
        showNavBar("账号与安全", true);

        userAuthManager = AuthManager.create(maxContext);

        loadUser();
        rl_action_avatar.click(event -> {
            photo();
        });
        rl_action_nickname.click(event -> {
            SettingNicknameActivity.open();
        });
        rl_action_email.click(event -> {
            // The email and phone rows open the same SettingAccountActivity and differ only in the
            // integer they pass: 420 here and 410 for phone.
            SettingAccountActivity.open(420);
        });
        rl_action_phone.click(event -> {
            SettingAccountActivity.open(410);
        });

        rl_action_change_user.click(event -> {
            LoginActivity.open();
        });
        
        // Logout first records a statistics event and then asks for confirmation. Only the confirm
        // button logs out and closes the screen; the cancel listener is empty.
        rl_action_logout.click(event -> {
            StatisticsManager.instance(maxContext).recordEvent("22", "点击我的页面接错账号绑定");
            maxContext.confirm("退出后将无法使用部分功能，确定要退出吗？", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {
                    AuthManager.create(maxContext).logout();
                    finish();
                }
            }, new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });
        });
        
        // Nothing happens when there is no current user. A user with neither mobile nor email is
        // handled here, after a confirmation, by calling unbindThirdParty. A user with either one
        // goes to DeleteAccountActivity instead.
        rl_action_delete_user.click(event -> {
            UserModel userModel = userAuthManager.getUser();
            if(userModel != null) {
                if(maxContext.util().validator().isEmpty(userModel.getMobile()) &&
                   maxContext.util().validator().isEmpty(userModel.getEmail())) { // 没有手机号和邮箱时直接确认注销
                    maxContext.confirm("注销后账号无法恢复，确定要注销账号吗？", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick() {
                            // The loading indicator opened here is closed at the start of the
                            // callback on both outcomes. On success the session is logged out and
                            // the screen closes; on failure the result message is toasted and the
                            // screen stays open.
                            maxContext.openLoading();
                            UserAccountManager.create(maxContext).unbindThirdParty(new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    maxContext.closeLoading();
                                    if(result.isSuccess()) {
                                        AuthManager.create(maxContext).logout();
                                        finish();
                                    } else {
                                        maxContext.toast(result.getMessage());
                                    }
                                }
                            });
                        }
                    }, new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });
                } else {
                    DeleteAccountActivity.open();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_user;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closing on an unauthenticated session keeps loadUser from running without a user.
        // Otherwise loadUser picks up values changed on other screens.
        if(!AuthManager.create(maxContext).isAuthenticated()) {
            maxContext.finishActivity(0);
        } else {
            loadUser();
        }
    }


    void photo() {

        // Requests cropping with a 1:1 aspect ratio, so the avatar comes back square.
        PhotoPicker.PickOptions pickOptions = new PhotoPicker.PickOptions();
        pickOptions.setCropRequested(true);
        pickOptions.setAspectRatioX(1);
        pickOptions.setAspectRatioY(1);
        PhotoPicker.create(maxContext).showPickerDialog(pickOptions, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    // uploadAvatarFromBitmap handles a null Uri by showing an alert instead of
                    // uploading.
                    Uri specifyBitmap = result.getData(Uri.class);
                    uploadAvatarFromBitmap(specifyBitmap);
                } else {
                    maxContext.toast(result.getMessage());
                }
            }
        });
    }

    /**
     * Uploads the picked image, then reloads the user info before redrawing, so loadUser reads the
     * refreshed user record for iv_avatar.
     */
    void uploadAvatarFromBitmap(Uri uri) {
        if(uri != null) {
            openLoading();

            UserAccountManager.create(maxContext).uploadAvatar(uri, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if(result.isSuccess()) {
                        // The loading indicator stays open until the user info reloads. The reload
                        // result is not checked, so loadUser runs either way.
                        AuthManager.create(maxContext).loadUserInfo(new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                closeLoading();
                                loadUser();
                            }
                        });
                    } else {
                        // When the upload fails, the message is shown and loading is closed
                        // without reloading the user.
                        maxContext.toast(result.getMessage());
                        closeLoading();
                    }
                }
            });
        } else {
            maxContext.alert("图片获取失败！");
        }
    }

}

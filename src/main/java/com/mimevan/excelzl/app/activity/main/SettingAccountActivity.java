/*
 * Binds a mobile number or an e-mail address to the signed-in account, depending on the type
 * passed to open. onInit picks the mode, shows the password fields only when the user has neither
 * contact yet, and sets the nav bar's save action to send the entered value through
 * UserAccountManager.updateInfo. Every save reports to one shared callback, which refreshes the
 * user info before closing the screen.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.UserModel;

import app.api.AuthManager;

import app.api.UserAccountManager;

import max.main.ClickEvent;

import callback.ResultCallback;

public class SettingAccountActivity extends PermissionBaseActivity {

    /**
     * Mode codes carried in the "type" extra; any value other than Phone falls into the e-mail
     * branch of onInit.
     */
    public final static int Phone = 410;
    public final static int Email = 420;

    Element et_account;
    Element iv_clear;
    Element et_password;
    Element et_re_password;
    Element ll_password;

    int type;

    /**
     * Read at save time to decide whether the password fields are sent or left null.
     */
    boolean isSetPwd = false;

    Element tv_tip;

    public static void open(int type) {
        // Does nothing unless the user is authenticated; otherwise the activity is started from
        // the current PermissionBaseActivity with type as an extra.
        if(AuthManager.create(curr_max).isAuthenticated()) {
            curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(new Intent(curr_max.getContext(), SettingAccountActivity.class).putExtra("type", type));
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_account;
    }

    @Override
    protected void onInit() {
        // A missing extra defaults to 410, the Phone mode.
        type = getIntent().getIntExtra("type", 410);

        UserModel userModel = AuthManager.create(maxContext).getUser();

        // a password is only asked for when the account has neither e-mail nor mobile yet
        if(maxContext.util().str().isEmpty(userModel.getEmail()) && maxContext.util().str().isEmpty(userModel.getMobile())) {
            isSetPwd = true;
            ll_password.visible(View.VISIBLE);
        }else{
            isSetPwd = false;
            ll_password.visible(View.GONE);
        }

        // Shared by both save actions. On success the user info is reloaded first, and only that
        // reload's callback closes the loading view, finishes the screen and toasts; the reload's
        // own result is not checked. On failure the server message is toasted and loading is
        // closed, leaving the screen open for another try.
        ResultCallback asyncManagerListener = new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                if(apiResult.isSuccess()) {
                    AuthManager.create(maxContext).loadUserInfo(new ResultCallback() {
                        @Override
                        public void onResult(ApiResult apiResult) {
                            SettingAccountActivity.this.closeLoading();

                            finish();

                            maxContext.toast("保存成功");
                        }
                    });
                }else{
                    maxContext.toast(apiResult.getMessage());
                    closeLoading();
                }
            }
        };

        if(type == Phone) {
            et_account.toView(EditText.class).setHint("请输入手机号码");
            showNavBar("绑定手机", true);

            tv_tip.text("小提示：绑定后可以使用手机号登录");
            et_account.text(userModel.getMobile());
            getNavBar().setRightTextClickListener(new ClickEvent.ClickListener() {
                @Override
                public void onClick(ClickEvent event) {
                    String password = null;
                    String rePassword = null;

                    if(isSetPwd) {
                        password = et_password.text();
                        rePassword = et_re_password.text();
                    }

                    openLoading();

                    // The typed value goes in the third argument for a phone and in the fourth for
                    // an e-mail; the passwords stay null unless isSetPwd is true.
                    UserAccountManager.create(maxContext).updateInfo(null,null, et_account.text(), null, password, rePassword, asyncManagerListener);
                }
            });
        }
        else {
            et_account.toView(EditText.class).setHint("请输入邮箱");
            showNavBar("绑定邮箱", true);
            tv_tip.text("小提示：绑定后可以使用邮箱登录");
            et_account.text(userModel.getEmail());

            getNavBar().setRightTextClickListener(new ClickEvent.ClickListener() {
                @Override
                public void onClick(ClickEvent event) {
                    String password = null;
                    String rePassword = null;

                    if(isSetPwd) {
                        password = et_password.text();
                        rePassword = et_re_password.text();
                    }

                    openLoading();

                    UserAccountManager.create(maxContext).updateInfo(null,null, null, et_account.text(), password, rePassword, asyncManagerListener);
                }
            });
        }
        // Set once after either branch, so both modes show the same save label.
        getNavBar().setRightText("保存");

        // The account text was filled before this watcher is attached, so that initial value does
        // not run updateClear.
        et_account.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });

        iv_clear.click(v->{
            et_account.text("");
            updateClear();
        });
    }

    void updateClear() {
        // Hides the clear icon while the account field is empty and shows it otherwise.
        if(maxContext.util().str().isEmpty(et_account.text())) {
            iv_clear.visible(View.GONE);
        }else{
            iv_clear.visible(View.VISIBLE);
        }
    }
}

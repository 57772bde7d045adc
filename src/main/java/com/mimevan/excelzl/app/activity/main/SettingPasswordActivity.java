/*
 * Lets a signed-in user change the password using three fields: old, new and repeated new. Saving
 * sends all three to the account API as typed and shows a loading state until the result arrives.
 * The screen closes only on success. A clear icon tracks the old-password field.
 */
package com.mimevan.excelzl.app.activity.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import app.api.AuthManager;
import app.api.UserAccountManager;
import callback.ResultCallback;
import max.main.ClickEvent;

public class SettingPasswordActivity extends PermissionBaseActivity {
    public static void open() {
        // When no user is authenticated, the call does nothing and no screen opens.
        if(AuthManager.create(curr_max).isAuthenticated()) {
            curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(SettingPasswordActivity.class);
        }
    }

    Element et_old_password;

    Element iv_clear;

    Element et_new_password;

    Element et_re_newpassword;

    @Override
    protected void onInit() {

        showNavBar("修改密码", true);

        getNavBar().setRightTextClickListener(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {

                final String oldPassword = et_old_password.text();

                final String newPassword = et_new_password.text();

                final String reNewPassword = et_re_newpassword.text();


                // Nothing here checks for empty or mismatched values, so the result from
                // changePassword decides whether it succeeds or which message is shown.
                openLoading();

                UserAccountManager.create(maxContext).changePassword(oldPassword, newPassword, reNewPassword, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {

                        // On success the user is told the new password applies from the next
                        // login, and the screen closes.
                        if(result.isSuccess()) {

                            closeLoading();

                            maxContext.toast("密码修改成功，下次登录生效");

                            finish();

                        } else {
                            // On failure the API message is shown and the fields keep their input.
                            maxContext.toast(result.getMessage());
                            closeLoading();
                        }

                    }
                });

            }
        });

        getNavBar().setRightText("保存");

        // Only the old-password field is watched, because the clear icon belongs to it.
        et_old_password.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                updateClear();
            }
        });

        iv_clear.click(event -> {
            et_old_password.text("");
            updateClear();
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_password;
    }


    void updateClear() {

        iv_clear.visible(maxContext.util().string().isEmpty(et_old_password.text()) ? View.GONE : View.VISIBLE);

    }
}

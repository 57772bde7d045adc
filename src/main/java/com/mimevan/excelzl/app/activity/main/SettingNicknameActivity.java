/*
 * Lets a signed-in user edit the nickname. The field is prefilled from the stored user, and a
 * clear icon shows only while it has text. The nav bar's save action sends the nickname to the
 * account API, then reloads the user's info before the screen closes.
 */
package com.mimevan.excelzl.app.activity.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.UserModel;

import app.api.AuthManager;
import app.api.UserAccountManager;
import callback.ResultCallback;
import max.main.ClickEvent;

public class SettingNicknameActivity extends PermissionBaseActivity {

    Element et_name;

    Element iv_clear;

    public static void open() {
        // The screen is started only when requireLogin returns true, and otherwise nothing is
        // opened here.
        if(AuthManager.create(curr_max).requireLogin()) {
            curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(SettingNicknameActivity.class);
        }
    }

    @Override
    protected void onInit() {
        showNavBar("昵称", true);

        getNavBar().setRightText("保存");

        getNavBar().setRightTextClickListener(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                String nickname = et_name.text();

                // An empty nickname stops the save with a toast and sends no request.
                if (maxContext.util().string().isEmpty(nickname)) {
                    maxContext.toast("你好像没有填写昵称奥！");
                } else {

                    openLoading();

                    // Only the nickname argument is filled, and the other five are passed as null.
                    UserAccountManager.create(maxContext).updateInfo(null, nickname, null, null, null, null, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {

                            if(result.isSuccess()) {
                                // After a successful update the user info is reloaded, and loading
                                // closes and the screen finishes inside that reload's callback,
                                // whatever its result.
                                AuthManager.create(maxContext).loadUserInfo(new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult result) {
                                        closeLoading();

                                        finish();

                                        maxContext.toast("保存成功");
                                    }
                                });
                            } else {
                                // On failure the server message is shown and the screen stays open
                                // for another try.
                                maxContext.toast(result.getMessage());

                                closeLoading();
                            }

                        }
                    });
                }
            }
        });

        updateClear();

        // Each edit re-checks whether the clear icon should show.
        et_name.textChanged(new TextWatcher() {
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
            et_name.text("");
            updateClear();
        });

        UserModel user = AuthManager.create(maxContext).getUser();

        et_name.text(user.getNickName());

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_nickname;
    }


    /**
     * Hides the clear icon when the field is empty, including right after the icon itself has
     * emptied it.
     */
    void updateClear() {

        iv_clear.visible(maxContext.util().string().isEmpty(et_name.text()) ? View.GONE : View.VISIBLE);

    }
}

/*
 * Lets a logged-in user edit the nickname. onInit wires the nav bar's save button to
 * AccountApi.updateAccount, keeps the clear icon in step with the name field through updateClear,
 * and finally fills the field with the stored nickname. After a successful save the stored user is
 * reloaded before the screen closes.
 */
package com.mimevan.excelzl.main.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.core.AppContainer;
import com.mimevan.excelzl.core.api.AccountApi;
import com.mimevan.excelzl.core.async.ApiResult;
import com.mimevan.excelzl.core.async.listener.ResultCallback;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.model.response.UserModel;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;

public class SettingNicknameActivity extends BaseMainActivity {

    @MQBindElement(R.id.et_name)
    ProElement et_name;

    @MQBindElement(R.id.iv_clear)
    ProElement iv_clear;

    /**
     * Opens the screen only when checkLogin returns true; when it returns false nothing else
     * happens here.
     */
    public static void open(MQManager $) {

        if (AppContainer.of($).user().checkLogin()) {
            $.getActivity(BaseMainActivity.class).startActivityAnimate(SettingNicknameActivity.class);}
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_nickname;
    }

    @Override
    protected void onInit() {

        showNavBar("昵称", true);

        getNavBar().setRightText("保存");

        getNavBar().setRightTextClickListener(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement MQElement) {

                final String nickname = et_name.text();
                // A blank nickname is rejected with a toast before any request, so the loading
                // view never appears for it.
                if ($.util().str().isBlank(nickname)) {
                    $.toast("你好像没有填写昵称奥！");
                } else {

                    openLoading();
                    // Only the second argument is filled; every other argument is null.
                    AccountApi.get($).updateAccount(null,  nickname, null,
                            null, null, null, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            // On success the loading view stays up until updateInfo has reloaded
                            // the user, then the screen closes with a saved toast; on failure the
                            // server message shows and the screen stays open.
                            if (result.isSuccess()) {
                                AppContainer.of($).user().updateInfo(new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult result) {
                                        closeLoading();
                                        finish();

                                        $.toast("保存成功");
                                    }
                                });
                            } else {
                                $.toast(result.getMessage());
                                closeLoading();
                            }
                        }
                    });
                }
            }
        });

        // Sets the icon for the field's starting state, before the watcher is attached.
        updateClear();

        et_name.textChanged(new TextWatcher() {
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


        iv_clear.click(MQElement -> {
            et_name.text("");

            updateClear();
        });

        // The stored nickname is loaded last, after the watcher and the clear handler are in
        // place.
        UserModel user = AppContainer.of($).user().getUser();
        et_name.text(user.getNickName());
    }

    /**
     * Hides the clear icon when the name is blank and shows it otherwise.
     */
    void updateClear() {


        if ($.util().str().isBlank(et_name.text())) {
            iv_clear.visible(View.GONE);
        } else {
            iv_clear.visible(View.VISIBLE);
        }
    }
}

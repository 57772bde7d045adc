/*
 * Lets a logged-in user bind a phone number or an email address, chosen by the "type" extra that
 * open puts on the intent. onInit reads that type, decides from the stored user whether a password
 * must also be entered, fills the account field and tip, and wires the nav bar's save button to
 * AccountApi.updateAccount. Both save branches share one callback that refreshes the stored user
 * on success, while updateClear keeps the clear icon hidden whenever the account field is blank.
 */
package com.mimevan.excelzl.main.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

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

/**
 * 绑定/设置账号
 */
public class SettingAccountActivity extends BaseMainActivity {

    @MQBindElement(R.id.ll_password)
    ProElement ll_password;

    @MQBindElement(R.id.et_password)
    ProElement et_password;
    @MQBindElement(R.id.et_re_password)
    ProElement et_re_password;

    @MQBindElement(R.id.et_account)
    ProElement et_account;

    @MQBindElement(R.id.iv_clear)
    ProElement iv_clear;


    /**
     * Values for the "type" extra; onInit tests only for Phone, so any other value, Email
     * included, gets the email form.
     */
    public static final int Phone = 410;
    public static final int Email = 420;

    @MQBindElement(R.id.tv_tip)
    ProElement tv_tip;
    /**
     * Does nothing unless a user is logged in; otherwise it starts this screen through the current
     * BaseMainActivity, passing the given type.
     */
    public static void open(MQManager $, int type) {
        if (AppContainer.of($).user().isLogin())  {
            Intent intent = new Intent($.getContext(), SettingAccountActivity.class);

            intent.putExtra("type", type);

            $.getActivity(BaseMainActivity.class).startActivityAnimate(intent);
        }
    }

    int type;

    /**
     * True when the user has neither an email nor a mobile number, so the save request must also
     * carry a password and its repeat.
     */
    boolean isSetPwd = false;

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_account;
    }

    @Override
    protected void onInit() {

        // A missing extra falls back to Phone, so the phone form is the default.
        type = getIntent().getIntExtra("type", Phone);

        UserModel user = AppContainer.of($).user().getUser();
        //如果两个都没有设置，则需要设置密码
        if ($.util().str().isBlank(user.getEmail()) && $.util().str().isBlank(user.getMobile())) {
            isSetPwd = true;
            ll_password.visible(View.VISIBLE);
        } else {
            isSetPwd = false;
            ll_password.visible(View.GONE);
        }

        // Shared by both save buttons: on success the loading view stays up until updateInfo has
        // reloaded the user, then the screen closes and a saved toast shows; on failure the server
        // message is shown and the screen stays open for another try.
        ResultCallback asyncManagerListener = new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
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
        };

        if (type == Phone) {
            et_account.toView(EditText.class).setHint("请输入手机号码");
            showNavBar("绑定手机", true);

            tv_tip.text("小提示：绑定后可以使用手机号登录");

            et_account.text(user.getMobile());

            getNavBar().setRightTextClickListener(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement MQElement) {


                    // Both passwords stay null unless isSetPwd is set, so a user who already has
                    // an email or mobile sends only the new number.
                    String password = null;
                    String rePassword = null;

                    if (isSetPwd) {
                        password = et_password.text();
                        rePassword = et_re_password.text();
                    }




                    openLoading();

                    // The phone number goes in the third argument; the email branch below sends
                    // its value in the fourth instead.
                    AccountApi.get($).updateAccount(null, null, et_account.text(), null,
                            password, rePassword, asyncManagerListener);
                }
            });
        } else {
            et_account.toView(EditText.class).setHint("请输入邮箱");
            showNavBar("绑定邮箱", true);
            tv_tip.text("小提示：绑定后可以使用邮箱登录");

            et_account.text(user.getEmail());

            getNavBar().setRightTextClickListener(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement MQElement) {

                    String password = null;
                    String rePassword = null;

                    if (isSetPwd) {
                        password = et_password.text();
                        rePassword = et_re_password.text();
                    }

                    openLoading();

                    AccountApi.get($).updateAccount(null, null, null, et_account.text(),
                            password, rePassword, asyncManagerListener);
                }
            });
        }

        getNavBar().setRightText("保存");

        // Only afterTextChanged does work, re-checking the clear icon after each edit.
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

        // Clearing the field also hides the icon right away through updateClear.
        iv_clear.click(MQElement -> {
            et_account.text("");

            updateClear();
        });


    }

    /**
     * Hides the clear icon when the account text is blank and shows it otherwise.
     */
    void updateClear() {


        if ($.util().str().isBlank(et_account.text())) {
            iv_clear.visible(View.GONE);
        } else {
            iv_clear.visible(View.VISIBLE);
        }
    }
}

/*
 * Registration screen. Once the agreement box is ticked, it signs the user up with the entered
 * name and both passwords. If that succeeds, it signs in with the same name and password and
 * closes the screen when sign-in also succeeds. Failures show the returned message as a toast and
 * leave the form open. The hint gouxuantongyi appears when the user registers without agreeing,
 * and clicks on the box or its label hide it.
 */
package com.mimevan.excelzl.app.activity.main;

import android.view.View;
import android.widget.CheckBox;

import app.api.AuthManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import max.main.ClickEvent;
import max.main.MaxContext;
import callback.ResultCallback;

public class RegisterActivity extends PermissionBaseActivity {

    Element btnRegister;
    Element etUsername;
    Element etPassword;
    Element etRepassword;
    Element rule;

    Element user;

    Element cb_agree;

    AuthManager userAuthManager;

    Element textView1;

    Element ll_form_box;

    Element gouxuantongyi;

    Element rl_privacy;

    public static void open(MaxContext max) {
        max.getActivity(AppBaseActivity.class).startActivityAnimate(RegisterActivity.class);
    }

    @Override
    protected void onInit() {
        userAuthManager = AuthManager.create(max);

        showNavBar("", true);

        // The privacy row is shown, and the agreement hint starts hidden.
        rl_privacy.visible(View.VISIBLE);
        gouxuantongyi.visible(View.GONE);

        getNavBar().setRightText("登录");
        // The right nav text closes this screen and then opens login.
        getNavBar().setRightTextClickListener(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                finish();
                LoginActivity.open();
            }
        });

        btnRegister.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                max.inputHide(ll_form_box);

                // Agreement is checked before any network call; without it, only the hint appears
                // and nothing is sent.
                boolean agree = cb_agree.toView(CheckBox.class).isChecked();
                if(!agree) {
                    gouxuantongyi.visible(View.VISIBLE);
                    return;
                }

                openLoading();
                String username = etUsername.text();
                String password = etPassword.text();
                String repassword = etRepassword.text();
                // The fields are passed to signUp without checks here, with an empty fourth
                // argument; its result message is what the user sees.
                userAuthManager.signUp(username, password, repassword, "", new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        if (result.isSuccess()) {
                            // The loading view stays open across both calls and is closed once in
                            // each final branch.
                            userAuthManager.signIn(username, password, new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    if (result.isSuccess()) {
                                        finish();
                                    } else {
                                        max.toast(result.getMessage());
                                    }
                                    closeLoading();
                                }
                            });
                        } else {
                            closeLoading();
                            max.toast(result.getMessage());
                        }
                    }
                });
            }
        });

        rule.click((event -> {
            AppManager.instance(max).openPrivacyPolicyDefault();
        }));

        user.click((event -> {
            AppManager.instance(max).openUserAgreement();
        }));

        // Clicking the label hides the hint and clicks the box for the user.
        textView1.click(((event) -> {
            gouxuantongyi.visible(View.GONE);
            cb_agree.click();
        }));

        cb_agree.click(event -> {
            gouxuantongyi.visible(View.GONE);
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_register;
    }
}

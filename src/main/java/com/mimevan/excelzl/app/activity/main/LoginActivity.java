/*
 * Signs a user in with an account and password, or with a platform authorization that AuthManager
 * then exchanges for an app session. Both paths first pass checkAgree, then keep a loading spinner
 * open until the last callback. On success they close the screen, and on failure they toast the
 * server message. onInit records the token present at start, and onResume compares the current
 * token against it. The third-party path also writes the platform type into the saved auth result.
 */
package com.mimevan.excelzl.app.activity.main;

import android.view.View;
import android.widget.CheckBox;

import app.api.AuthManager;
import app.api.ThirdPartyLoginManager;

import authlistener.ThirdAuthListener;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.AppPropManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.AuthResultModel;
import com.mimevan.excelzl.model.prop.ThirdAuthResultModel;

import callback.ResultCallback;

/**
 * Sign-in screen: account (phone or email) and password, or WeChat / QQ authorization. It closes
 * once a session exists, also when the user comes back from registering.
 */
public class LoginActivity extends PermissionBaseActivity {

    Element ll_form_box;
    Element et_account;
    Element et_password;
    Element btn_login;
    Element tv_register;
    Element ll_login_wechat;
    Element ll_login_qq;
    Element cb_agree;
    Element textView1;
    Element user;
    Element rule;
    Element gouxuantongyi;

    /**
     * Created in onInit. onResume checks it for null before using it.
     */
    AuthManager authManager;

    /**
     * Token of the session present when the screen opened (switching accounts), or null.
     */
    String startToken;

    public static void open() {
        open(LoginActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onInit() {
        authManager = AuthManager.create(maxContext);
        // This must run after authManager is assigned, because sessionToken dereferences it.
        startToken = sessionToken();

        showNavBar("登录", true);
        getNavBar().setRightText("注册");
        getNavBar().setRightTextClickListener(event -> RegisterActivity.open(maxContext));

        // The agreement hint starts hidden. Only checkAgree makes it visible.
        gouxuantongyi.visible(View.GONE);

        btn_login.click(event -> signIn());

        tv_register.click(event -> RegisterActivity.open(maxContext));

        ll_login_wechat.click(event -> thirdPartySignIn("Wechat"));
        ll_login_qq.click(event -> thirdPartySignIn("QQ"));

        user.click(event -> AppManager.instance(maxContext).openUserAgreement());
        rule.click(event -> AppManager.instance(maxContext).openPrivacyPolicyDefault());

        // Tapping the label hides the hint and forwards a click to the checkbox.
        textView1.click(event -> {
            gouxuantongyi.visible(View.GONE);
            cb_agree.click();
        });
        cb_agree.click(event -> gouxuantongyi.visible(View.GONE));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering signs in and closes the sign-up screen; this screen is then done as well.
        if (authManager != null) {
            String token = sessionToken();
            // Example: the screen opened signed out (startToken null) and registration then signed
            // in, so the token is non-null and different, and the screen closes. If it opened as
            // user A and returns still as A, the tokens match and it stays.
            if (token != null && !token.equals(startToken)) {
                finish();
            }
        }
    }

    /**
     * Returns null when there is no auth result or no user auth.
     */
    String sessionToken() {
        AuthResultModel authResult = authManager.getAuthResult();
        if (authResult == null || authResult.getUserAuth() == null) {
            return null;
        }
        return authResult.getUserAuth().getToken();
    }

    /**
     * Nothing is sent until the agreement box is ticked; the hint shows instead.
     */
    boolean checkAgree() {
        // The keyboard is hidden whether or not the box is ticked.
        maxContext.inputHide(ll_form_box);

        if (!cb_agree.toView(CheckBox.class).isChecked()) {
            gouxuantongyi.visible(View.VISIBLE);
            return false;
        }
        return true;
    }

    void signIn() {
        if (!checkAgree()) {
            return;
        }

        openLoading();
        // Only the account is trimmed. The password is sent exactly as typed.
        authManager.signIn(et_account.text().trim(), et_password.text(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // The spinner is closed before either outcome is handled.
                closeLoading();
                if (result.isSuccess()) {
                    maxContext.toast("登录成功");
                    finish();
                } else {
                    maxContext.toast(result.getMessage());
                }
            }
        });
    }

    void thirdPartySignIn(String type) {
        if (!checkAgree()) {
            return;
        }

        openLoading();
        new ThirdPartyLoginManager(maxContext).authorize(type, new ThirdAuthListener() {
            @Override
            public void onAuthResult(int code, ThirdAuthResultModel thirdUser) {
                // Code 1 with a user is the only success. Code 0 is reported as a cancel. Any
                // other code, or code 1 with a null user, gets the failure toast.
                if (code != 1 || thirdUser == null) {
                    closeLoading();
                    maxContext.toast(code == 0 ? "已取消登录" : "授权失败，请稍后再试");
                    return;
                }

                // The spinner opened before authorization stays up until this request answers.
                authManager.thirdPartyLogin(thirdUser.getUnionid(), thirdUser.getName(), thirdUser.getAuthType(), thirdUser.getIcon(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        closeLoading();
                        if (result.isSuccess()) {
                            // The platform is kept with the session; user info requests send it as third_party.
                            AuthResultModel authResult = authManager.getAuthResult();
                            // If no auth result is present, the type is not stored, but the
                            // sign-in still succeeds and the screen closes.
                            if (authResult != null) {
                                authResult.setThirdType(thirdUser.getAuthType());
                                AppPropManager.instance(maxContext).setAuthResult(authResult);
                            }
                            maxContext.toast("登录成功");
                            finish();
                        } else {
                            maxContext.toast(result.getMessage());
                        }
                    }
                });
            }
        });
    }
}

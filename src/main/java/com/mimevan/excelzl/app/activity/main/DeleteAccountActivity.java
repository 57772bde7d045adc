/*
 * Screen for deleting the signed-in user's account. The nav bar's submit text first shows a
 * confirmation dialog. Only on confirm does it send the typed account and password to
 * UserAccountManager.deleteAccount behind a loading overlay. Success logs the user out through
 * AuthManager and closes the screen; failure shows the server message as a toast.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import app.api.AuthManager;
import app.api.UserAccountManager;

import dialog.DialogHelper;

import callback.ResultCallback;

import max.main.ClickEvent;

public class DeleteAccountActivity extends PermissionBaseActivity {
    AuthManager userAuthManager;
    Element et_account;
    Element et_password;

    /**
     * Opens the screen only when AuthManager reports an authenticated user; otherwise the call
     * does nothing.
     */
    public static void open(){
        AuthManager userAuthManager = AuthManager.create(curr_max);

        if( userAuthManager.isAuthenticated() ){
            Intent intent = new Intent(curr_max.getContext(), DeleteAccountActivity.class);

            curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate( intent );
        }
    }

    @Override
    protected void onInit() {
        userAuthManager = AuthManager.create(maxContext);
        showNavBar("注销账号", true);

        getNavBar().setRightText("提交");
        getNavBar().setRightTextClickListener(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                // The inputs are read inside the confirm handler, so the values sent are the ones
                // present when the user confirms.
                maxContext.confirm("注销后账号无法恢复，确定要注销账号吗？", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        maxContext.openLoading();
                        String account = et_account.text();
                        String password = et_password.text();
                        UserAccountManager.create(maxContext).deleteAccount(account, password, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult apiResult) {
                                maxContext.closeLoading();
                                // Logout runs before finish, so the local session is cleared only
                                // after the server accepts the deletion.
                                if( apiResult.isSuccess() ){
                                    userAuthManager.logout();
                                    finish();
                                }else{
                                    maxContext.toast(apiResult.getMessage());
                                }


                            }
                        });
                    }
                }, new DialogHelper.DialogClickListener() {
                    // The cancel handler is empty, so declining leaves the inputs and the screen
                    // as they are.
                    @Override
                    public void onClick() {

                    }
                });
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_delete_account;
    }
}

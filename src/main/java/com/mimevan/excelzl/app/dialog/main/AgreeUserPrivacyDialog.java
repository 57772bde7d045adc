/*
 * Shows a consent dialog for the user agreement and privacy policy. onCreate fills a scrollable
 * text element from the cached app config and links two text elements to the agreement and policy
 * pages opened by AppManager. It reports the user's choice through OnAgreeListener and then
 * dismisses. The Element fields are assigned by name by AgreeUserPrivacyDialog$MBinder in this
 * package, so they must stay package-private and keep their names.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.dialog.base.BaseDialog;
import com.mimevan.excelzl.manager.app.AppManager;

import app.model.AppConfig;

import max.main.MaxContext;

public class AgreeUserPrivacyDialog extends BaseDialog {
    Element tv_user;
    Element tv_privacy;
    Element btn_no_agree;
    Element btn_agree;
    Element ll_privacy;
    Element ll_home;
    Element iv_back;
    Element tv_title;
    Element uc_title;

    OnAgreeListener onAgreeListener;

    public AgreeUserPrivacyDialog(MaxContext maxContext) {
        super(maxContext, R.style.CommonDialog);
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_agree_user_privacy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConfig appConfig = AppManager.getInstance(maxContext).getCachedConfig();

        // Joins title, then a blank line, then content, and skips empty parts: title "A" with
        // content "B" gives "A\n\nB", and content alone gives "B". If the config is null, uc_title
        // keeps its layout text.
        StringBuffer stringBuffer = new StringBuffer();

        if(appConfig!=null){
            if(maxContext.util().stringUtil().isNotEmpty(appConfig.getTitle())) {
                stringBuffer.append(appConfig.getTitle());
            }
            if(maxContext.util().stringUtil().isNotEmpty(appConfig.getContent())) {
                if(maxContext.util().stringUtil().isNotEmpty(stringBuffer.toString())) {
                    stringBuffer.append("\n" + "\n");
                }

                stringBuffer.append(appConfig.getContent());
            }

            uc_title.text(stringBuffer.toString());
        }

        uc_title.toTextView().setMovementMethod(ScrollingMovementMethod.getInstance());

        // The dialog starts on the home panel with the privacy panel hidden; iv_back returns to
        // this same state.
        ll_home.visible(View.VISIBLE);
        ll_privacy.visible(View.GONE);

        AppManager appManager = AppManager.getInstance(maxContext);

        iv_back.click(event -> {
            ll_home.visible(View.VISIBLE);
            ll_privacy.visible(View.GONE);
        });

        tv_user.click(event -> {
            appManager.openUserAgreement();
        });
        tv_privacy.click(event -> {
            appManager.openPrivacyPolicyDefault();
        });

        // Both buttons notify the listener only if one was set and then dismiss, so a dialog
        // without a listener just closes.
        btn_no_agree.click(event -> {
            if(onAgreeListener!=null){
                onAgreeListener.onResult(false);
            }

            dismiss();
        });

        btn_agree.click(event -> {
            if(onAgreeListener!=null){
                onAgreeListener.onResult(true);
            }

            dismiss();
        });


    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    /**
     * Returns false without delegating to the base class, so this dialog does not act on key
     * presses itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public interface OnAgreeListener {
        public void onResult(boolean result);
    }
}

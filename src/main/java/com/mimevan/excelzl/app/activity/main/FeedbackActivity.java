/*
 * Feedback form whose submit text sends the input's text through FeedbackManager behind a loading
 * overlay. Success closes the screen and toasts a thanks message; failure keeps the screen open
 * and toasts the server's message.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;

import app.api.FeedbackManager;

public class FeedbackActivity extends PermissionBaseActivity {
    Element et_content;
    public static void open(){
        open(FeedbackActivity.class);
    }
    @Override
    protected void onInit() {
        showNavBar("意见反馈", true);

        getNavBar().setRightText("提交");
        getNavBar().setRightTextClickListener(clickEvent -> {
            openLoading();
            FeedbackManager.create(maxContext).submitFeedback(et_content.text(), apiResult -> {
                closeLoading();
                if( apiResult.isSuccess() ){
                    finish();
                    maxContext.toast("意见反馈成功，谢谢您的支持！");
                }else{
                    maxContext.toast(apiResult.getMessage());
                }
            });
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_feedback;
    }
}

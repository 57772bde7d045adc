/*
 * A static page. onInit shows the titled bar, fills the three text views from string resources and
 * the app version, and hooks three rows to the agreement, privacy and feedback screens. The
 * Element fields are filled by AboutActivity$MBinder, and onInit uses them without null checks.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;

/**
 * About page: app name, version and company, with the user agreement, the privacy policy and
 * the feedback form.
 */
public class AboutActivity extends PermissionBaseActivity {

    Element tv_app_name;
    Element tv_version;
    Element tv_company;
    Element rl_action_user;
    Element rl_action_privacy;
    Element rl_action_feedback;

    public static void open() {
        open(AboutActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void onInit() {
        showNavBar("关于我们", true);

        tv_app_name.text(maxContext.stringResId(R.string.app_name));
        // The version is prefixed with "V", so 1.2.0 shows as "V1.2.0".
        tv_version.text("V" + maxContext.appVersion());
        tv_company.text(maxContext.stringResId(R.string.company_name) + " 版权所有");

        rl_action_user.click(event -> AppManager.instance(maxContext).openUserAgreement());
        rl_action_privacy.click(event -> AppManager.instance(maxContext).openPrivacyPolicyDefault());
        rl_action_feedback.click(event -> FeedbackActivity.open());
    }
}

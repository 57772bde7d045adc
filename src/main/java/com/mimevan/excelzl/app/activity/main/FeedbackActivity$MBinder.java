/*
 * Binds the feedback text input by resource id and clears it in unBind.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class FeedbackActivity$MBinder<T extends FeedbackActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object parent, T activity) {
        activity.et_content = (Element) helper.findElement(maxContext, parent, R.id.et_content);
    }

    public void unBind(T activity) {
        activity.et_content = null;
    }
}

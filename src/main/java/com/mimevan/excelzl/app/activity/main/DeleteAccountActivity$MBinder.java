/*
 * Binds the account and password inputs of the delete-account screen by resource id, and nulls
 * both fields again in unBind.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class DeleteAccountActivity$MBinder<T extends DeleteAccountActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object parent, T activity) {
        activity.et_account = (Element) helper.findElement(maxContext, parent, R.id.et_account);
        activity.et_password = (Element) helper.findElement(maxContext, parent, R.id.et_password);
    }

    public void unBind(T activity) {
        activity.et_account = null;
        activity.et_password = null;
    }
}

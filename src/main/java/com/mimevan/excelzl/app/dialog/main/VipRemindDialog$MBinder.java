/*
 * Sets VipRemindDialog's content text and its OK and cancel buttons to the views found under their
 * ids in source, each cast to Element. unBind takes only the typed dialog and nulls the three
 * fields.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the text and the two buttons of the VIP reminder.
 */
public class VipRemindDialog$MBinder<T extends VipRemindDialog> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object source, T target) {
        target.tv_content = (Element) helper.findView(maxContext, source, R.id.tv_content);
        target.btn_ok = (Element) helper.findView(maxContext, source, R.id.btn_ok);
        target.btn_cancel = (Element) helper.findView(maxContext, source, R.id.btn_cancel);
    }

    public void unBind(T target) {
        target.tv_content = null;
        target.btn_ok = null;
        target.btn_cancel = null;
    }
}

/*
 * Looks up twelve views through the BindHelper's find, each by the layout id with the same name as
 * its field, casts them to Element and stores them in LoginActivity's package-private fields; the
 * generic bound admits LoginActivity and its subclasses. unBind nulls exactly the same twelve
 * fields, so a field added to bind must also be added there, or it keeps its view after unbinding.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the views of LoginActivity's layout to its Element fields by id; unBind clears them.
 */
public class LoginActivity$MBinder<T extends LoginActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        target.ll_form_box = (Element) finder.find(maxContext, source, R.id.ll_form_box);
        target.et_account = (Element) finder.find(maxContext, source, R.id.et_account);
        target.et_password = (Element) finder.find(maxContext, source, R.id.et_password);
        target.btn_login = (Element) finder.find(maxContext, source, R.id.btn_login);
        target.tv_register = (Element) finder.find(maxContext, source, R.id.tv_register);
        target.ll_login_wechat = (Element) finder.find(maxContext, source, R.id.ll_login_wechat);
        target.ll_login_qq = (Element) finder.find(maxContext, source, R.id.ll_login_qq);
        target.cb_agree = (Element) finder.find(maxContext, source, R.id.cb_agree);
        target.textView1 = (Element) finder.find(maxContext, source, R.id.textView1);
        target.user = (Element) finder.find(maxContext, source, R.id.user);
        target.rule = (Element) finder.find(maxContext, source, R.id.rule);
        target.gouxuantongyi = (Element) finder.find(maxContext, source, R.id.gouxuantongyi);
    }

    /**
     * Mirrors bind field for field; nothing else on the activity is touched.
     */
    public void unBind(T target) {
        target.ll_form_box = null;
        target.et_account = null;
        target.et_password = null;
        target.btn_login = null;
        target.tv_register = null;
        target.ll_login_wechat = null;
        target.ll_login_qq = null;
        target.cb_agree = null;
        target.textView1 = null;
        target.user = null;
        target.rule = null;
        target.gouxuantongyi = null;
    }

    public void unBind(Object target) {
        // Casts to the type parameter and delegates; an argument of any other type fails with
        // ClassCastException.
        unBind((T) target);
    }
}

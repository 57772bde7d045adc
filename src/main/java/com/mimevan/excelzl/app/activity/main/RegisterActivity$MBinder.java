/*
 * Fills RegisterActivity's eleven Element fields from layout views by id through the framework's
 * BindHelper, and clears the same fields to null in unBind. Four fields use camel case names for
 * underscore ids: btnRegister, etUsername, etPassword and etRepassword map to btn_register,
 * et_username, et_password and et_repassword.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class RegisterActivity$MBinder <T extends RegisterActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        // Any rename of a field or an id must be matched here, because this lookup is the only
        // link between them.
        target.btnRegister = (Element)finder.find(maxContext, source,  R.id.btn_register);
        target.etUsername = (Element)finder.find(maxContext, source,  R.id.et_username);
        target.etPassword = (Element)finder.find(maxContext, source,  R.id.et_password);
        target.etRepassword = (Element)finder.find(maxContext, source,  R.id.et_repassword);
        target.rule = (Element)finder.find(maxContext, source,  R.id.rule);
        target.user = (Element)finder.find(maxContext, source,  R.id.user);
        target.cb_agree = (Element)finder.find(maxContext, source,  R.id.cb_agree);
        target.textView1 = (Element)finder.find(maxContext, source,  R.id.textView1);
        target.ll_form_box = (Element)finder.find(maxContext, source,  R.id.ll_form_box);
        target.gouxuantongyi = (Element)finder.find(maxContext, source,  R.id.gouxuantongyi);
        target.rl_privacy = (Element)finder.find(maxContext, source,  R.id.rl_privacy);
    }

    public void unBind(T target) {
        target.btnRegister = null;
        target.etUsername = null;
        target.etPassword = null;
        target.etRepassword = null;
        target.rule = null;
        target.user = null;
        target.cb_agree = null;
        target.textView1 = null;
        target.ll_form_box = null;
        target.gouxuantongyi = null;
        target.rl_privacy = null;
    }

    /**
     * Untyped overload that casts the target to the activity type and delegates to the typed
     * unBind.
     */
    public void unBind(Object target) {
        unBind((T)target);
    }
}

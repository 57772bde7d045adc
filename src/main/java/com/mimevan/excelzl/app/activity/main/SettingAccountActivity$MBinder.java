/*
 * Wires the six Element fields of SettingAccountActivity to the views with the R.id of the same
 * name through helper.findElement, and unBind resets them to null.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SettingAccountActivity$MBinder<T extends SettingAccountActivity> implements ViewBinder.Binder<T> {
    public void unBind(T target) {
        target.ll_password = null;
        target.et_password = null;
        target.et_re_password = null;
        target.et_account = null;
        target.iv_clear = null;
        target.tv_tip = null;
    }

    /**
     * Untyped entry point; the unchecked cast throws ClassCastException for a target that is not a
     * SettingAccountActivity.
     */
    public void unBind(Object target) {
        unBind((T)target);
    }

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object o, T target) {
        target.ll_password = (Element)helper.findElement(maxContext, o,R.id.ll_password);
        target.et_password = (Element)helper.findElement(maxContext, o,R.id.et_password);
        target.et_re_password = (Element)helper.findElement(maxContext, o,R.id.et_re_password);
        target.et_account = (Element)helper.findElement(maxContext, o,R.id.et_account);
        target.iv_clear = (Element)helper.findElement(maxContext, o,R.id.iv_clear);
        target.tv_tip = (Element)helper.findElement(maxContext, o,R.id.tv_tip);
    }
}

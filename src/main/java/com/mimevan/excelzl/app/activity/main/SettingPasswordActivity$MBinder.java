/*
 * Assigns the three password fields and the clear icon of a SettingPasswordActivity from the root
 * view by resource id, and sets all four back to null on unBind so the activity stops referencing
 * them.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SettingPasswordActivity$MBinder<T extends SettingPasswordActivity> implements ViewBinder.Binder<T> {
  public void bind(MaxContext c, ViewBinder.BindHelper h, Object r, T t) {
    t.et_old_password = (Element) h.findView(c, r, R.id.et_old_password);
    t.iv_clear = (Element) h.findView(c, r, R.id.iv_clear);
    t.et_new_password = (Element) h.findView(c, r, R.id.et_new_password);
    t.et_re_newpassword = (Element) h.findView(c, r, R.id.et_re_newpassword);
  }

  public void unBind(T t) {
    t.et_old_password = null;
    t.iv_clear = null;
    t.et_new_password = null;
    t.et_re_newpassword = null;
  }
}

/*
 * Assigns the nickname field and its clear icon of a SettingNicknameActivity from the root view by
 * resource id, and nulls both again on unBind.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SettingNicknameActivity$MBinder<T extends SettingNicknameActivity> implements ViewBinder.Binder<T> {
  public void bind(MaxContext c, ViewBinder.BindHelper h, Object r, T t) {
    t.et_name = (Element) h.findView(c, r, R.id.et_name);
    t.iv_clear = (Element) h.findView(c, r, R.id.iv_clear);
  }

  public void unBind(T t) {
    t.et_name = null;
    t.iv_clear = null;
  }
}

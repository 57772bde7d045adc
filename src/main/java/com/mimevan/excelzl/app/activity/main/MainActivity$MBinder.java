/*
 * Assigns the layout's tab bar view to MainActivity's tab_bar_main on bind, and sets it to null on
 * unBind.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class MainActivity$MBinder<T extends MainActivity> implements ViewBinder.Binder<T> {

  public void bind(MaxContext c, ViewBinder.BindHelper h, Object r, T t) {
    t.tab_bar_main = (Element) h.findView(c, r, R.id.tab_bar_main);
  }

  public void unBind(T t) {
    t.tab_bar_main = null;
  }
}

/*
 * Assigns the rv_list view, looked up by resource id, to a CommissionListActivity on bind and
 * nulls it on unbind. The Object overload casts its argument and delegates to the typed overload.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.manager.ViewBinder;
import max.main.MaxContext;

public class CommissionListActivity$MBinder<T extends CommissionListActivity> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object target, T host) {
    host.rv_list = (Element) helper.findView(maxContext, target, R.id.rv_list);
  }

  public void unBind(T host) {
    host.rv_list = null;
  }

  public void unBind(Object target) {
    unBind((T) (CommissionListActivity) target);
  }
}

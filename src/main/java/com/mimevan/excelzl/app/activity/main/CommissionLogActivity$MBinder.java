/*
 * Assigns the rl_list and rv_list views, looked up by resource id, to a CommissionLogActivity's
 * fields on bind, and nulls both on unbind. The Object overload of unBind casts its argument and
 * delegates to the typed overload.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.manager.ViewBinder;
import max.main.MaxContext;

public class CommissionLogActivity$MBinder<T extends CommissionLogActivity> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object target, T host) {
    host.rl_list = (Element) helper.findView(maxContext, target, R.id.rl_list);
    host.rv_list = (Element) helper.findView(maxContext, target, R.id.rv_list);
  }

  public void unBind(T host) {
    host.rl_list = null;
    host.rv_list = null;
  }

  public void unBind(Object target) {
    unBind((T) (CommissionLogActivity) target);
  }
}

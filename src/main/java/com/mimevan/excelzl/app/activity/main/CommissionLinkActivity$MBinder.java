/*
 * Assigns the ll_link and tv_link views, looked up by resource id, to a CommissionLinkActivity's
 * fields on bind, and nulls both on unbind. The Object overload of unBind casts its argument and
 * delegates to the typed overload.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.manager.ViewBinder;
import max.main.MaxContext;

public class CommissionLinkActivity$MBinder<T extends CommissionLinkActivity> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object target, T host) {
    host.ll_link = (Element) helper.findView(maxContext, target, R.id.ll_link);
    host.tv_link = (Element) helper.findView(maxContext, target, R.id.tv_link);
  }

  public void unBind(T host) {
    host.ll_link = null;
    host.tv_link = null;
  }

  public void unBind(Object target) {
    unBind((T) (CommissionLinkActivity) target);
  }
}

/*
 * Wires a LaunchActivity's tv_banquan field to the view found by R.id.tv_banquan and nulls it
 * again on unbind.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class LaunchActivity$MBinder<T extends LaunchActivity> implements ViewBinder.Binder<T> {

  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object provider, T data) {
    data.tv_banquan = (Element)helper.findView(context, provider, R.id.tv_banquan);
  }

  
  public void unBind(T data) {
    data.tv_banquan = null;
  }

  /**
   * The untyped overload casts to T and delegates, so a non-LaunchActivity argument fails there.
   */
  public void unBind(Object data) {
    unBind((T)data);
  }
}

/*
 * Binds the list and its refresh layout of a CommissionCustomerFragment by resource id through the
 * helper, casting each to Element. unBind sets both fields back to null, and the Object overload
 * casts to the fragment type and delegates.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class CommissionCustomerFragment$MBinder <T extends CommissionCustomerFragment> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object provider, T target) {
    target.rv_list = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.rv_list);
    target.rl_list = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.rl_list);
  }
  
  public void unBind(T target) {
    target.rv_list = null;
    target.rl_list = null;
  }
  
  @Override
  public void unBind(Object target) {
    unBind((T) target);
  }
}

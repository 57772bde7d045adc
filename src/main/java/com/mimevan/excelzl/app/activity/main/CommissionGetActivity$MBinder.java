/*
 * Fills the eight Element fields of a CommissionGetActivity with views looked up by resource id,
 * and clears them again on unbind. bind assigns each field through the helper's findView, casting
 * the result to Element. Both unBind overloads set the same eight fields back to null. The Object
 * overload casts its argument and delegates to the typed overload.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.manager.ViewBinder;
import max.main.MaxContext;

public class CommissionGetActivity$MBinder<T extends CommissionGetActivity> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object target, T host) {
    host.et_get_money = (Element) helper.findView(maxContext, target, R.id.et_get_money);
    host.tv_get_money_all = (Element) helper.findView(maxContext, target, R.id.tv_get_money_all);
    host.et_get_zhifubao = (Element) helper.findView(maxContext, target, R.id.et_get_zhifubao);
    host.et_get_weixin = (Element) helper.findView(maxContext, target, R.id.et_get_weixin);
    host.et_conn_qq = (Element) helper.findView(maxContext, target, R.id.et_conn_qq);
    host.et_conn_weixin = (Element) helper.findView(maxContext, target, R.id.et_conn_weixin);
    host.btn_get_money = (Element) helper.findView(maxContext, target, R.id.btn_get_money);
    host.tv_money = (Element) helper.findView(maxContext, target, R.id.tv_money);
  }

  public void unBind(T host) {
    host.et_get_money = null;
    host.tv_get_money_all = null;
    host.et_get_zhifubao = null;
    host.et_get_weixin = null;
    host.et_conn_qq = null;
    host.et_conn_weixin = null;
    host.btn_get_money = null;
    host.tv_money = null;
  }

  public void unBind(Object target) {
    // The cast throws ClassCastException if target is not a CommissionGetActivity.
    unBind((T) (CommissionGetActivity) target);
  }
}

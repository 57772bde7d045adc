/*
 * Fills the view fields of a CloudFragment from its inflated layout and clears them again. bind
 * looks up eleven resource ids through the helper against the given provider and casts each result
 * to Element, so the fragment's fields stay null until bind has run. unBind sets the same eleven
 * fields back to null.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class CloudFragment$MBinder <T extends CloudFragment> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object provider, T target) {
    // Each cast assumes the helper returns an Element for that id; a view of another type makes
    // this line throw ClassCastException.
    target.rl_main = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.rl_main);
    target.rv_main = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.rv_main);
    target.tv_nodata = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.tv_nodata);
    target.ll_edit_action = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_edit_action);
    target.ll_edit_action_cancel = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_edit_action_cancel);
    target.ll_edit_action_delete = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_edit_action_delete);
    target.ll_edit_action_share = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_edit_action_share);
    target.rl_content = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.rl_content);
    target.ll_cloud_welcome = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_cloud_welcome);
    target.ll_cloud_main = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_cloud_main);
    target.btn_login = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.btn_login);
  }
  
  /**
   * Clears exactly the fields that bind set, in the same order; no other fragment state is
   * touched.
   */
  public void unBind(T target) {
    target.rl_main = null;
    target.rv_main = null;
    target.tv_nodata = null;
    target.ll_edit_action = null;
    target.ll_edit_action_cancel = null;
    target.ll_edit_action_delete = null;
    target.ll_edit_action_share = null;
    target.rl_content = null;
    target.ll_cloud_welcome = null;
    target.ll_cloud_main = null;
    target.btn_login = null;
  }
  
  @Override
  public void unBind(Object target) {
    // Delegates to the typed overload; the cast erases to CloudFragment, so any other object
    // throws ClassCastException here.
    unBind((T) target);
  }
}

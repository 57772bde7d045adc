/*
 * Fills the view fields of a CloudHistoryFragment from its inflated layout and clears them again.
 * bind looks up eleven resource ids through the helper against the given provider and casts each
 * result to Element, so these fields stay null until bind has run. unBind sets the same eleven
 * fields back to null.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class CloudHistoryFragment$MBinder <T extends CloudHistoryFragment> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object provider, T target) {
    // Each cast assumes the helper returns an Element for that id; a view of another type makes
    // this line throw ClassCastException.
    target.rv_main = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.rv_main);
    target.tv_nodata = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.tv_nodata);
    target.rl_content = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.rl_content);
    target.ll_edit_action = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_edit_action);
    target.ll_edit_action_cancel = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_edit_action_cancel);
    target.ll_edit_action_delete = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_edit_action_delete);
    target.ll_edit_action_share = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.ll_edit_action_share);
    target.btn_create = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.btn_create);
    target.btn_open = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.btn_open);
    target.btn_ocr_table = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.btn_ocr_table);
    target.banner = (com.mimevan.excelzl.app.Element)helper.findView(context,provider, R.id.banner);
  }
  
  /**
   * Clears exactly the fields that bind set; no other fragment state is touched.
   */
  public void unBind(T target) {
    target.rv_main = null;
    target.tv_nodata = null;
    target.rl_content = null;
    target.ll_edit_action = null;
    target.ll_edit_action_cancel = null;
    target.ll_edit_action_delete = null;
    target.ll_edit_action_share = null;
    target.btn_create = null;
    target.btn_open = null;
    target.btn_ocr_table = null;
    target.banner = null;
  }
  
  @Override
  public void unBind(Object target) {
    // Delegates to the typed overload; the cast erases to CloudHistoryFragment, so any other
    // object throws ClassCastException here.
    unBind((T) target);
  }
}

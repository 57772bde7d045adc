/*
 * Connects the activity's seven view fields to their layout views and clears them again. bind
 * looks up each view by its resource id and stores it as an Element, unBind sets every one of
 * those fields back to null, and the Object overload forwards to the typed unBind.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;

public class SpreadSaveAsMobileActivity$MBinder<T extends com.mimevan.excelzl.app.activity.main.SpreadSaveAsMobileActivity> implements max.main.manager.ViewBinder.Binder<T> {
  @Override
  public void bind(max.main.MaxContext maxContext, max.main.manager.ViewBinder.BindHelper helper, Object parent, T target) {
    // Each lookup result is cast to Element, so each of these ids must resolve to something the
    // framework returns as an Element, or the cast fails.
    target.tv_save_path = (com.mimevan.excelzl.app.Element)helper.findView(maxContext, parent, R.id.tv_save_path);
    target.rl_action_file_type = (com.mimevan.excelzl.app.Element)helper.findView(maxContext, parent, R.id.rl_action_file_type);
    target.rl_action_save_path = (com.mimevan.excelzl.app.Element)helper.findView(maxContext, parent, R.id.rl_action_save_path);
    target.rl_action_file_name = (com.mimevan.excelzl.app.Element)helper.findView(maxContext, parent, R.id.rl_action_file_name);
    target.tv_save_file_type = (com.mimevan.excelzl.app.Element)helper.findView(maxContext, parent, R.id.tv_save_file_type);
    target.et_file_name = (com.mimevan.excelzl.app.Element)helper.findView(maxContext, parent, R.id.et_file_name);
    target.btn_save = (com.mimevan.excelzl.app.Element)helper.findView(maxContext, parent, R.id.btn_save);
  }

  /**
   * Clears the same seven fields that bind fills, so the activity no longer holds on to its views
   * once unbinding runs.
   */
  public void unBind(T target) {
    target.tv_save_path = null;
    target.rl_action_file_type = null;
    target.rl_action_save_path = null;
    target.rl_action_file_name = null;
    target.tv_save_file_type = null;
    target.et_file_name = null;
    target.btn_save = null;
  }

  /**
   * The cast to T is unchecked, so a target of the wrong type only fails when the first field is
   * written.
   */
  public void unBind(Object target) {
    unBind((T) target);
  }
}

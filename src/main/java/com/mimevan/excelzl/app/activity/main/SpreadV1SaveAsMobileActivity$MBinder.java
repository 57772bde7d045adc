/*
 * Binds the save-to-phone screen's seven Element fields to views found by resource id in the
 * inflated layout, and nulls the same seven fields on unbind. Several fields are paired with ids
 * whose names differ from the field names. This pairing decides which on-screen view each field
 * drives, so a change to the layout's ids has to be matched here.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1SaveAsMobileActivity$MBinder<T extends SpreadV1SaveAsMobileActivity> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object obj, T source) {
    source.tv_save_path = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.tv_version);
    source.rl_action_file_type = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.rl_action_logout);
    source.rl_action_save_path = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.rl_box);
    source.rl_action_file_name = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.rl_action_left_border);
    source.tv_save_file_type = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.tv_user_nickname);
    source.et_file_name = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.et_file_name);
    source.btn_save = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.btn_save);
  }

  public void unBind(T source) {
    source.tv_save_path = null;
    source.rl_action_file_type = null;
    source.rl_action_save_path = null;
    source.rl_action_file_name = null;
    source.tv_save_file_type = null;
    source.et_file_name = null;
    source.btn_save = null;
  }

  /**
   * Untyped entry point forwarding to the typed overload through the cast.
   */
  public void unBind(Object obj) {
    unBind((T)obj);
  }
}

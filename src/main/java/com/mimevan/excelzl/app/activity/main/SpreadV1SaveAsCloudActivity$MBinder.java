/*
 * Wires the save-to-cloud screen's three view fields to views looked up by resource id in the
 * inflated layout and casts each one to Element. unBind nulls the same three fields, so the
 * activity stops holding the views.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1SaveAsCloudActivity$MBinder<T extends SpreadV1SaveAsCloudActivity> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object obj, T source) {
    source.et_file_name = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.et_file_name);
    source.btn_save = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.btn_save);
    source.tv_ext = (com.mimevan.excelzl.app.Element)bindHelper.find(maxContext, obj, R.id.tv_lesson_detail_count);
  }

  public void unBind(T source) {
    source.et_file_name = null;
    source.btn_save = null;
    source.tv_ext = null;
  }

  /**
   * Untyped entry point that forwards to the typed overload. An object that is not this activity
   * type fails with ClassCastException at the cast.
   */
  public void unBind(Object obj) {
    unBind((T)obj);
  }
}

/*
 * Fills LessonShareFreeActivity's three Element fields with the views the helper finds by id, and
 * sets them back to null on unbind. The lesson fetch callback writes to these fields, so bind has
 * to run before it does.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class LessonShareFreeActivity$MBinder<T extends LessonShareFreeActivity> implements ViewBinder.Binder<T> {

  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object provider, T data) {
    data.tv_share_info = (Element)helper.findView(context, provider, R.id.tv_share_info);
    data.iv_img = (Element)helper.findView(context, provider, R.id.iv_img);
    data.btn_download = (Element)helper.findView(context, provider, R.id.btn_download);
  }

  
  public void unBind(T data) {
    data.tv_share_info = null;
    data.iv_img = null;
    data.btn_download = null;
  }

  /**
   * Untyped entry point. The cast to T is checked against the activity type, so any other object
   * fails here with a ClassCastException.
   */
  public void unBind(Object data) {
    unBind((T)data);
  }
}

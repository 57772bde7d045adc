/*
 * Binds the history list and its empty-state text by id into LessonPlayHistoryActivity's two
 * Element fields, and sets both back to null on unbind. load() uses both fields.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class LessonPlayHistoryActivity$MBinder<T extends LessonPlayHistoryActivity> implements ViewBinder.Binder<T> {

  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object provider, T data) {
    data.rvMyLessonPlayHistory = (Element)helper.findView(context, provider, R.id.rv_my_lesson_play_history);
    data.tvNodata = (Element)helper.findView(context, provider, R.id.tv_nodata);
  }

  
  public void unBind(T data) {
    data.rvMyLessonPlayHistory = null;
    data.tvNodata = null;
  }

  public void unBind(Object data) {
    unBind((T)data);
  }
}

/*
 * Binds VTextFragment's single web-view Element to R.id.wv_lesson_detail_content and clears it to
 * null on unbind. The untyped unBind casts and delegates to the typed one.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class VTextFragment$MBinder<T extends VTextFragment> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object sourceObject,
      T bindObject) {
    bindObject.wv_lesson_detail_content = (Element) helper.findView(context, sourceObject, R.id.wv_lesson_detail_content);
  }

  public void unBind(T bindObject) {
    bindObject.wv_lesson_detail_content = null;
  }

  @Override
  public void unBind(Object bindObject) {
    unBind((T) bindObject);
  }
}

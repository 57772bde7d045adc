/*
 * Binds the four Element fields of SpreadV1ToImageActivity to the views found under their resource
 * ids, and unBind sets the same four fields back to null; the activity may only use those fields
 * between the two calls.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1ToImageActivity$MBinder<T extends SpreadV1ToImageActivity>
    implements ViewBinder.Binder<T> {

  @Override
  public void bind(final MaxContext max, final ViewBinder.BindHelper helper, final Object arg1, final T t) {
    // The field name iv_img differs from its resource id, so renaming either one must keep this
    // pairing.
    t.iv_img = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.iv_lesson_detail_share);
    t.btn_save_alumb = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.btn_save_alumb);
    t.btn_share = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.btn_share);
    t.btn_remove_xy = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.btn_remove_xy);
  }

  public void unBind(final T t) {
    t.iv_img = null;
    t.btn_save_alumb = null;
    t.btn_share = null;
    t.btn_remove_xy = null;
  }

  public void unBind(final Object t) {
    // Casts the untyped target and delegates, so callers holding a plain Object reach the typed
    // unBind.
    unBind((T) t);
  }
}

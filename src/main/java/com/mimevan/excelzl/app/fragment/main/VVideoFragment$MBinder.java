/*
 * Binds VVideoFragment's player container and lock overlay to their layout ids, and nulls both on
 * unbind. The untyped unBind casts the object and delegates to the typed one.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class VVideoFragment$MBinder<T extends VVideoFragment> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object sourceObject,
      T bindObject) {
    // playerMain is later converted to an MVideoPlayer in VVideoFragment.onInit.
    bindObject.playerMain = (Element) helper.findView(context, sourceObject, R.id.player_main);
    bindObject.rl_lock = (Element) helper.findView(context, sourceObject, R.id.rl_lock);
  }

  public void unBind(T bindObject) {
    bindObject.playerMain = null;
    bindObject.rl_lock = null;
  }

  @Override
  public void unBind(Object bindObject) {
    unBind((T) bindObject);
  }
}

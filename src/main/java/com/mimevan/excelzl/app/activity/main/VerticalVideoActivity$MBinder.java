/*
 * Binds the player_main and video_surface_box fields of VerticalVideoActivity to their views by
 * resource id, and unBind nulls both; the activity's onInit uses both fields.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class VerticalVideoActivity$MBinder<T extends VerticalVideoActivity>
    implements ViewBinder.Binder<T> {

  @Override
  public void bind(final MaxContext max, final ViewBinder.BindHelper helper, final Object arg1, final T t) {
    t.player_main = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.player_main);
    t.video_surface_box = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.video_surface_box);
  }

  public void unBind(final T t) {
    t.player_main = null;
    t.video_surface_box = null;
  }

  public void unBind(final Object t) {
    // Casts and delegates to the typed unBind.
    unBind((T) t);
  }
}

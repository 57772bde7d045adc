/*
 * Binds the nine Element fields of TaoDetailActivity, which include the loading overlay, image,
 * text views, buy row and web view, to the views found by resource id, and unBind nulls exactly
 * the same nine fields. Adding a view needs a matching field, a find line here and a null line in
 * unBind. The misspelled field tvTitile matches the id tv_titile, so the two must change together.
 * bind must run before onInit reads any of these fields.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class TaoDetailActivity$MBinder<T extends TaoDetailActivity>
    implements ViewBinder.Binder<T> {

  @Override
  public void bind(final MaxContext max, final ViewBinder.BindHelper helper, final Object arg1, final T t) {
    t.rlTaobaoLoading = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.rl_taobao_loading);
    t.ivImage = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.iv_image);
    t.tvClick = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.tv_click);
    t.tvTitile = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.tv_titile);
    t.tvPrice = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.tv_price);
    t.rlBuy = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.rl_buy);
    t.wvTaoDetail = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.wv_tao_detail);
    t.tvOldPrice = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.tv_old_price);
    t.tvQuan = (com.mimevan.excelzl.app.Element) helper.find(max, arg1, R.id.tv_quan);
  }

  public void unBind(final T t) {
    t.rlTaobaoLoading = null;
    t.ivImage = null;
    t.tvClick = null;
    t.tvTitile = null;
    t.tvPrice = null;
    t.rlBuy = null;
    t.wvTaoDetail = null;
    t.tvOldPrice = null;
    t.tvQuan = null;
  }

  /**
   * The untyped overload casts and forwards to the typed unBind.
   */
  public void unBind(final Object t) {
    unBind((T) t);
  }
}

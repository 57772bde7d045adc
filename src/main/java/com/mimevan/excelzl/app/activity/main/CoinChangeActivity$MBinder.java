/*
 * Binds and clears CoinChangeActivity's view fields: bind stores each looked-up view, cast to
 * Element, in its field, and unBind nulls the same six fields.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class CoinChangeActivity$MBinder<T extends com.mimevan.excelzl.app.activity.main.CoinChangeActivity> implements ViewBinder.Binder<T> {

	@Override
	public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object rootView, T t) {

		// A lookup that returns a non-Element object fails at the cast.
		t.rl_main = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.rl_main);
		t.ll_vip_tequan = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.ll_vip_tequan);
		t.ll_vip_all_tequan = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.ll_vip_all_tequan);
		t.givUser = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.giv_user);
		t.rvChangeVip = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.rv_change_vip);
		t.tvVipDue = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.tv_vip_due);

	}

	/**
	 * Must clear every field bind sets, so the two methods need to change together.
	 */
	public void unBind(T t) {

		t.rl_main = null;
		t.ll_vip_tequan = null;
		t.ll_vip_all_tequan = null;
		t.givUser = null;
		t.rvChangeVip = null;
		t.tvVipDue = null;

	}

	public void unBind(Object t) {
		unBind((T)t);
	}
}

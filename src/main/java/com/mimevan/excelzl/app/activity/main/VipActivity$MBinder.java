/*
 * Fills the VIP page's view fields from its layout and clears them again. bind looks up each
 * layout id through the BindHelper against the given finder and casts the result to Element.
 * unBind nulls the same eight fields so the activity no longer holds those views. Which binder
 * runs, and when, is decided by ViewBinder.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class VipActivity$MBinder<t extends VipActivity> implements ViewBinder.Binder<t> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object finder, t target) {
        // Each cast assumes findView returns an Element for that id; any other type throws
        // ClassCastException.
        target.rl_main = (Element) bindHelper.findView(maxContext, finder, R.id.rl_main);
        target.givUser = (Element) bindHelper.findView(maxContext, finder, R.id.giv_user);
        target.rv_vip = (Element) bindHelper.findView(maxContext, finder, R.id.rv_vip);
        target.btn_order = (Element) bindHelper.findView(maxContext, finder, R.id.btn_order);
        target.tvVipDue = (Element) bindHelper.findView(maxContext, finder, R.id.tv_vip_due);
        target.ll_vip_tequan = (Element) bindHelper.findView(maxContext, finder, R.id.ll_vip_tequan);
        target.ll_vip_all_tequan = (Element) bindHelper.findView(maxContext, finder, R.id.ll_vip_all_tequan);
        target.vip_image = (Element) bindHelper.findView(maxContext, finder, R.id.vip_image);
    }

    /**
     * Must list exactly the fields bind sets, so a field added to one method needs adding to the
     * other.
     */
    public void unBind(t target) {
        target.rl_main = null;
        target.givUser = null;
        target.rv_vip = null;
        target.btn_order = null;
        target.tvVipDue = null;
        target.ll_vip_tequan = null;
        target.ll_vip_all_tequan = null;
        target.vip_image = null;
    }
}

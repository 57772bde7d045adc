/*
 * Copies view references from the purchase-VIP layout into the matching fields of a
 * PurchaseVipActivity, and clears them again. bind looks up each resource id through the helper
 * and the finder, then casts the result to Element. unBind sets the same fields to null, and the
 * Object overload casts its argument and delegates to the typed unBind. bind has to run before the
 * activity reads any of these fields.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * The type parameter lets the same binder fill a PurchaseVipActivity or any subclass of it.
 */
public class PurchaseVipActivity$MBinder<T extends PurchaseVipActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext max, ViewBinder.BindHelper helper, Object finder, T target) {
        // Each line pairs a layout id with the field of the similar name. No lookup depends on
        // another, so their order does not matter.
        target.rl_main = (Element)helper.find(max, finder, R.id.rl_main);
        target.givUser = (Element)helper.find(max, finder, R.id.giv_user);
        target.rv_vip = (Element)helper.find(max, finder, R.id.rv_vip);
        target.btn_order = (Element)helper.find(max, finder, R.id.btn_order);
        target.tvVipDue = (Element)helper.find(max, finder, R.id.tv_vip_due);
        target.ll_vip_tequan = (Element)helper.find(max, finder, R.id.ll_vip_tequan);
        target.ll_vip_all_tequan = (Element)helper.find(max, finder, R.id.ll_vip_all_tequan);
        target.rl_paytype_1 = (Element)helper.find(max, finder, R.id.rl_paytype_1);
        target.iv_paytype_1 = (Element)helper.find(max, finder, R.id.iv_paytype_1);
        target.tv_paytype_1 = (Element)helper.find(max, finder, R.id.tv_paytype_1);
        target.rl_paytype_2 = (Element)helper.find(max, finder, R.id.rl_paytype_2);
        target.iv_paytype_2 = (Element)helper.find(max, finder, R.id.iv_paytype_2);
        target.tv_paytype_2 = (Element)helper.find(max, finder, R.id.tv_paytype_2);
        target.vip_image = (Element)helper.find(max, finder, R.id.vip_image);
        target.sl_img_box = (Element)helper.find(max, finder, R.id.sl_img_box);
        target.sl_img_click_bg = (Element)helper.find(max, finder, R.id.sl_img_click_bg);
        target.iv_angle = (Element)helper.find(max, finder, R.id.iv_angle);
        target.ll_comment_box = (Element)helper.find(max, finder, R.id.ll_comment_box);
        target.rv_comments = (Element)helper.find(max, finder, R.id.rv_comments);
        target.tv_order_remind = (Element)helper.find(max, finder, R.id.tv_order_remind);
        target.ll_order_remind = (Element)helper.find(max, finder, R.id.ll_order_remind);
        target.player_main = (Element)helper.find(max, finder, R.id.player_main);
        target.video_surface_box = (Element)helper.find(max, finder, R.id.video_surface_box);
        target.player_main_click = (Element)helper.find(max, finder, R.id.player_main_click);
    }

    public void unBind(T target) {
        // Clears all 24 fields that bind filled, so the activity holds no view references after
        // unbinding. A field added to bind needs a matching line here.
        target.rl_main = null;
        target.givUser = null;
        target.rv_vip = null;
        target.btn_order = null;
        target.tvVipDue = null;
        target.ll_vip_tequan = null;
        target.ll_vip_all_tequan = null;
        target.rl_paytype_1 = null;
        target.iv_paytype_1 = null;
        target.tv_paytype_1 = null;
        target.rl_paytype_2 = null;
        target.iv_paytype_2 = null;
        target.tv_paytype_2 = null;
        target.vip_image = null;
        target.sl_img_box = null;
        target.sl_img_click_bg = null;
        target.iv_angle = null;
        target.ll_comment_box = null;
        target.rv_comments = null;
        target.tv_order_remind = null;
        target.ll_order_remind = null;
        target.player_main = null;
        target.video_surface_box = null;
        target.player_main_click = null;
    }

    /**
     * Entry point for callers that only hold an Object. A target that is not a PurchaseVipActivity
     * fails with a ClassCastException at this cast.
     */
    public void unBind(Object target) {
        unBind((T)((PurchaseVipActivity)target));
    }
}

/*
 * Fills CoinOrderActivity's eight Element fields by looking up each layout id through the finder
 * and casting the result to Element; unBind nulls the same eight. The Object overload casts
 * unchecked to T for callers without the type. bind and unBind must list the same fields so no
 * view stays referenced after unbinding.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the views of CoinOrderActivity's layout to its Element fields by id; unBind clears them.
 */
public class CoinOrderActivity$MBinder<T extends CoinOrderActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        target.tv_title = (Element) finder.find(maxContext, source, R.id.tv_title);
        target.tv_order_id = (Element) finder.find(maxContext, source, R.id.tv_order_id);
        target.tv_price = (Element) finder.find(maxContext, source, R.id.tv_price);
        target.tv_status = (Element) finder.find(maxContext, source, R.id.tv_status);
        target.ll_pay_box = (Element) finder.find(maxContext, source, R.id.ll_pay_box);
        target.rl_pay_wechat = (Element) finder.find(maxContext, source, R.id.rl_pay_wechat);
        target.rl_pay_alipay = (Element) finder.find(maxContext, source, R.id.rl_pay_alipay);
        // The button the activity wires to re-check the order's payment status.
        target.btn_refresh = (Element) finder.find(maxContext, source, R.id.btn_refresh);
    }

    public void unBind(T target) {
        target.tv_title = null;
        target.tv_order_id = null;
        target.tv_price = null;
        target.tv_status = null;
        target.ll_pay_box = null;
        target.rl_pay_wechat = null;
        target.rl_pay_alipay = null;
        target.btn_refresh = null;
    }

    public void unBind(Object target) {
        unBind((T) target);
    }
}

/*
 * Looks up tv_name and tv_price with the helper's findView inside the given source object and
 * casts each to Element; the holder's fields are package-private so this binder can assign them.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_coin_recharge into the holder's fields by id.
 */
public class CoinRechargeActivity$RechargeAdapter$RechargeViewHolder$MBinder<T extends CoinRechargeActivity.RechargeAdapter.RechargeViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_name = (Element) helper.findView(context, obj, R.id.tv_name);
        target.tv_price = (Element) helper.findView(context, obj, R.id.tv_price);
    }

    public void unBind(T target) {
        target.tv_name = null;
        target.tv_price = null;
    }

    public void unBind(Object target) {
        // Anything but a RechargeViewHolder fails this cast with ClassCastException.
        unBind((T) target);
    }
}

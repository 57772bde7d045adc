/*
 * Fills the seven view fields of one order row, so that the adapter's onBind can set text,
 * visibility and click handlers. unBind sets them all to null.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_my_order into the holder's fields by id.
 */
public class MyOrderActivity$OrderAdapter$OrderViewHolder$MBinder<T extends MyOrderActivity.OrderAdapter.OrderViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_title = (Element) helper.findView(context, obj, R.id.tv_title);
        target.tv_time = (Element) helper.findView(context, obj, R.id.tv_time);
        target.tv_price = (Element) helper.findView(context, obj, R.id.tv_price);
        target.tv_status = (Element) helper.findView(context, obj, R.id.tv_status);
        target.ll_action = (Element) helper.findView(context, obj, R.id.ll_action);
        target.btn_pay = (Element) helper.findView(context, obj, R.id.btn_pay);
        target.btn_cancel = (Element) helper.findView(context, obj, R.id.btn_cancel);
    }

    public void unBind(T target) {
        target.tv_title = null;
        target.tv_time = null;
        target.tv_price = null;
        target.tv_status = null;
        target.ll_action = null;
        target.btn_pay = null;
        target.btn_cancel = null;
    }

    /**
     * Casts and delegates to the typed unBind. Passing a target that is not an OrderViewHolder
     * throws ClassCastException.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

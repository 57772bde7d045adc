/*
 * Fills tv_title, tv_time and tv_money of a CommissionListViewHolder by looking each id up through
 * BindHelper.findView and casting it to Element. unBind nulls those three fields; its Object
 * overload casts the argument to T first.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_commission_list into the holder's fields by id.
 */
public class CommissionListAdapater$CommissionListViewHolder$MBinder<T extends CommissionListAdapater.CommissionListViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_title = (Element) helper.findView(context, obj, R.id.tv_title);
        target.tv_time = (Element) helper.findView(context, obj, R.id.tv_time);
        target.tv_money = (Element) helper.findView(context, obj, R.id.tv_money);
    }

    public void unBind(T target) {
        target.tv_title = null;
        target.tv_time = null;
        target.tv_money = null;
    }

    public void unBind(Object target) {
        unBind((T) target);
    }
}

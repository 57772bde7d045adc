/*
 * Looks up tv_title, tv_coin and btn_do with the helper's findView inside the given source object
 * and stores each as an Element in the holder's package-private fields, which TaskAdapter.onBind
 * then writes.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_coin_task into the holder's fields by id.
 */
public class CoinTaskActivity$TaskAdapter$TaskViewHolder$MBinder<T extends CoinTaskActivity.TaskAdapter.TaskViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_title = (Element) helper.findView(context, obj, R.id.tv_title);
        target.tv_coin = (Element) helper.findView(context, obj, R.id.tv_coin);
        target.btn_do = (Element) helper.findView(context, obj, R.id.btn_do);
    }

    public void unBind(T target) {
        target.tv_title = null;
        target.tv_coin = null;
        target.btn_do = null;
    }

    public void unBind(Object target) {
        // Anything but a TaskViewHolder fails this cast with ClassCastException.
        unBind((T) target);
    }
}

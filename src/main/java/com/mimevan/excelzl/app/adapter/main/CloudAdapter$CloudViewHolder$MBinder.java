/*
 * Fills and clears the view fields of a CloudViewHolder. bind looks up each of the eight row views
 * by resource id through the bind helper and stores each one as an Element. unBind sets the same
 * eight fields back to null. The Object overload of unBind casts its argument to the holder type
 * first.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class CloudAdapter$CloudViewHolder$MBinder<T extends CloudAdapter.CloudViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object obj, T t) {
        t.iv_icon = (Element) bindHelper.find(maxContext, obj, R.id.iv_icon);
        t.tv_name = (Element) bindHelper.find(maxContext, obj, R.id.tv_name);
        t.tv_time = (Element) bindHelper.find(maxContext, obj, R.id.tv_time);
        t.cb_main = (Element) bindHelper.find(maxContext, obj, R.id.cb_main);
        t.iv_action = (Element) bindHelper.find(maxContext, obj, R.id.iv_action);
        t.rl_main_box = (Element) bindHelper.find(maxContext, obj, R.id.rl_main_box);
        t.ll_right_box = (Element) bindHelper.find(maxContext, obj, R.id.ll_right_box);
        t.rl_main = (Element) bindHelper.find(maxContext, obj, R.id.rl_main);
    }

    public void unBind(Object obj) {
        // The cast throws ClassCastException when obj is not a CloudViewHolder.
        unBind((T) (CloudAdapter.CloudViewHolder) obj);
    }

    public void unBind(T t) {
        t.iv_icon = null;
        t.tv_name = null;
        t.tv_time = null;
        t.cb_main = null;
        t.iv_action = null;
        t.rl_main_box = null;
        t.ll_right_box = null;
        t.rl_main = null;
    }
}

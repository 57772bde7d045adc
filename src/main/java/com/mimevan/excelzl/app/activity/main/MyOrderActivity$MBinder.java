/*
 * Looks up the list container, the recycler view and the empty-state label of MyOrderActivity's
 * layout.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the views of MyOrderActivity's layout to its Element fields by id; unBind clears them.
 */
public class MyOrderActivity$MBinder<T extends MyOrderActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        target.rl_list = (Element) finder.find(maxContext, source, R.id.rl_list);
        target.rv_list = (Element) finder.find(maxContext, source, R.id.rv_list);
        target.tv_nodata = (Element) finder.find(maxContext, source, R.id.tv_nodata);
    }

    public void unBind(T target) {
        target.rl_list = null;
        target.rv_list = null;
        target.tv_nodata = null;
    }

    /**
     * The untyped overload casts and delegates. Passing anything that is not a MyOrderActivity
     * throws ClassCastException.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

/*
 * Fills CoinTaskActivity's four package-private view fields, each cast to Element, with the views
 * found through the BindHelper's find. The generic bound also admits subclasses, and onInit reads
 * all four fields.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the views of CoinTaskActivity's layout to its Element fields by id; unBind clears them.
 */
public class CoinTaskActivity$MBinder<T extends CoinTaskActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        target.givUser = (Element) finder.find(maxContext, source, R.id.giv_user);
        target.rv_basic_task = (Element) finder.find(maxContext, source, R.id.rv_basic_task);
        target.rv_advanced_task = (Element) finder.find(maxContext, source, R.id.rv_advanced_task);
        target.ll_advanced_box = (Element) finder.find(maxContext, source, R.id.ll_advanced_box);
    }

    public void unBind(T target) {
        target.givUser = null;
        target.rv_basic_task = null;
        target.rv_advanced_task = null;
        target.ll_advanced_box = null;
    }

    public void unBind(Object target) {
        // Anything but a CoinTaskActivity fails this cast with ClassCastException.
        unBind((T) target);
    }
}

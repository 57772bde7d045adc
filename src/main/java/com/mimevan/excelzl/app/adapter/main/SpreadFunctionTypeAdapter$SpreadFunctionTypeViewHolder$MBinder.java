/*
 * Looks up the group-name view of a function group row and stores it on the holder; unBind clears
 * it.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the group name of a row.
 */
public class SpreadFunctionTypeAdapter$SpreadFunctionTypeViewHolder$MBinder<T extends SpreadFunctionTypeAdapter.SpreadFunctionTypeViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        // The cast assumes the view found under tv_name is an Element.
        target.tv_name = (Element) (helper.findView(context, obj, R.id.tv_name));
    }

    public void unBind(T target) {
        target.tv_name = null;
    }
}

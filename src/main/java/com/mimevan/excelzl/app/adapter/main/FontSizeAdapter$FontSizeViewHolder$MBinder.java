/*
 * Looks up tv_name and iv_check in the row through BindHelper.findView and stores them in the
 * holder; the typed unBind clears both.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the size text and the check mark of a row.
 */
public class FontSizeAdapter$FontSizeViewHolder$MBinder<T extends FontSizeAdapter.FontSizeViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_name = (Element) (helper.findView(context, obj, R.id.tv_name));
        target.iv_check = (Element) (helper.findView(context, obj, R.id.iv_check));
    }

    public void unBind(T target) {
        target.tv_name = null;
        target.iv_check = null;
    }
}

/*
 * Looks up the box and name views of a sheet tab row and stores them on the holder, and clears
 * both references on unbind.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the tab's box and name views to the holder's fields.
 */
public class SmartSheetAdapter$SmartSheetViewHolder$MBinder<T extends SmartSheetAdapter.SmartSheetViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        // The casts assume both found views are Element instances; the fields are package-private
        // on the holder, which lets this same-package binder assign them.
        target.ll_box = (Element) (helper.findView(context, obj, R.id.ll_box));
        target.tv_name = (Element) (helper.findView(context, obj, R.id.tv_name));
    }

    public void unBind(T target) {
        target.ll_box = null;
        target.tv_name = null;
    }
}

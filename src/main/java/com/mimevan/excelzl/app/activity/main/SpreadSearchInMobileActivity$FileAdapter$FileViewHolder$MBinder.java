/*
 * Fills a file row holder's three Element fields from the row view by id and clears them again.
 * The untyped unBind casts its argument and forwards to the typed one.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_mobile_file into the holder's fields by id.
 */
public class SpreadSearchInMobileActivity$FileAdapter$FileViewHolder$MBinder<T extends SpreadSearchInMobileActivity.FileAdapter.FileViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_name = (Element) helper.findView(context, obj, R.id.tv_name);
        target.tv_info = (Element) helper.findView(context, obj, R.id.tv_info);
        target.tv_folder = (Element) helper.findView(context, obj, R.id.tv_folder);
    }

    /**
     * Drops the holder's view references. bind must run again before onBind uses the holder, since
     * onBind calls text on each field.
     */
    public void unBind(T target) {
        target.tv_name = null;
        target.tv_info = null;
        target.tv_folder = null;
    }

    public void unBind(Object target) {
        unBind((T) target);
    }
}

/*
 * Resolves tv_rank and tv_name in a hot-key row through BindHelper.findView and keeps them in the
 * holder. unBind nulls both, and the Object overload casts to T first.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_search_hot_key into the holder's fields by id.
 */
public class SearchHotKeyAdapter$SearchHotKeyViewHolder$MBinder<T extends SearchHotKeyAdapter.SearchHotKeyViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_rank = (Element) helper.findView(context, obj, R.id.tv_rank);
        target.tv_name = (Element) helper.findView(context, obj, R.id.tv_name);
    }

    public void unBind(T target) {
        target.tv_rank = null;
        target.tv_name = null;
    }

    public void unBind(Object target) {
        unBind((T) target);
    }
}

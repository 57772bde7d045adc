/*
 * Fills and clears the single view field of a search-key history row holder: bind looks up the
 * tv_key view in the row by id and stores it on the holder, and both unBind forms set it back to
 * null.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the key text of adapter_search_key_history into the holder's field.
 */
public class SearchKeyHistoryAdapter$SearchKeyHistoryViewHolder$MBinder<T extends SearchKeyHistoryAdapter.SearchKeyHistoryViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_key = (Element) helper.findView(context, obj, R.id.tv_key);
    }

    public void unBind(T target) {
        target.tv_key = null;
    }

    /**
     * Untyped entry point that casts the target to the holder type and forwards to the typed
     * unBind.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

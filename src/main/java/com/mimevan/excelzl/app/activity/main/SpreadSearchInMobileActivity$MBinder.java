/*
 * Connects SpreadSearchInMobileActivity's six view fields to the views of its layout, and clears
 * them on unBind. onInit uses these fields directly, so bind has to run before it.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the views of SpreadSearchInMobileActivity's layout to its Element fields by id; unBind
 * clears them.
 */
public class SpreadSearchInMobileActivity$MBinder<T extends SpreadSearchInMobileActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        // Each lookup is cast to Element, so every id here has to resolve to an Element within the
        // activity's layout.
        target.ll_search_box = (Element) finder.find(maxContext, source, R.id.ll_search_box);
        target.et_key = (Element) finder.find(maxContext, source, R.id.et_key);
        target.iv_search = (Element) finder.find(maxContext, source, R.id.iv_search);
        target.tv_path = (Element) finder.find(maxContext, source, R.id.tv_path);
        target.rv_files = (Element) finder.find(maxContext, source, R.id.rv_files);
        target.tv_nodata = (Element) finder.find(maxContext, source, R.id.tv_nodata);
    }

    public void unBind(T target) {
        target.ll_search_box = null;
        target.et_key = null;
        target.iv_search = null;
        target.tv_path = null;
        target.rv_files = null;
        target.tv_nodata = null;
    }

    /**
     * Untyped entry point. The unchecked cast to T means a target that is not a
     * SpreadSearchInMobileActivity fails here with a ClassCastException.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

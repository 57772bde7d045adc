/*
 * Resolves ll_main, iv_pic, tv_title and tv_hits in a recommend cell with BindHelper.findView and
 * stores them as Elements. unBind nulls all four fields, and the Object overload casts the
 * argument to T before calling the typed version.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_recomend into the holder's fields by id.
 */
public class RecomendAdapter$RecomendViewHolder$MBinder<T extends RecomendAdapter.RecomendViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.ll_main = (Element) helper.findView(context, obj, R.id.ll_main);
        target.iv_pic = (Element) helper.findView(context, obj, R.id.iv_pic);
        target.tv_title = (Element) helper.findView(context, obj, R.id.tv_title);
        target.tv_hits = (Element) helper.findView(context, obj, R.id.tv_hits);
    }

    public void unBind(T target) {
        target.ll_main = null;
        target.iv_pic = null;
        target.tv_title = null;
        target.tv_hits = null;
    }

    public void unBind(Object target) {
        unBind((T) target);
    }
}

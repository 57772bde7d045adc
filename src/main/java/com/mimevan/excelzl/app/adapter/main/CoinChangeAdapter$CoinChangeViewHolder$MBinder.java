/*
 * Fills the four Element fields of a CoinChangeViewHolder through BindHelper.findView with the
 * MaxContext and the source object, casting each result to Element. unBind sets the same four
 * fields back to null, and the Object overload casts its argument and delegates to the typed
 * version.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_coin_change into the holder's fields by id.
 */
public class CoinChangeAdapter$CoinChangeViewHolder$MBinder<T extends CoinChangeAdapter.CoinChangeViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.iv_image = (Element) helper.findView(context, obj, R.id.iv_image);
        target.tv_name = (Element) helper.findView(context, obj, R.id.tv_name);
        target.tv_price = (Element) helper.findView(context, obj, R.id.tv_price);
        target.btn_change = (Element) helper.findView(context, obj, R.id.btn_change);
    }

    public void unBind(T target) {
        target.iv_image = null;
        target.tv_name = null;
        target.tv_price = null;
        target.btn_change = null;
    }

    /**
     * T's bound is CoinChangeViewHolder, so this cast is still checked at run time against that
     * type.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

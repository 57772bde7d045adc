/*
 * Fills a VipViewHolder's six Element fields by looking up each view id through the helper under
 * the given root object, and nulls them again on unbind. Adding a field to the holder needs a
 * matching line in both bind and unBind.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class VipAdapter$VipViewHolder$MBinder<T extends VipAdapter.VipViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.ivChangeImage = (Element) (helper.findView(context, obj, R.id.iv_change_image));
        target.iv_check = (Element) (helper.findView(context, obj, R.id.iv_check));
        target.tvName = (Element) (helper.findView(context, obj, R.id.tv_name));
        target.tvDetail = (Element) (helper.findView(context, obj, R.id.tv_detail));
        target.tv_price = (Element) (helper.findView(context, obj, R.id.tv_price));
        target.tv_old_price = (Element) (helper.findView(context, obj, R.id.tv_old_price));
    }

    public void unBind(T target) {
        target.ivChangeImage = null;
        target.iv_check = null;
        target.tvName = null;
        target.tvDetail = null;
        target.tv_price = null;
        target.tv_old_price = null;
    }

    /**
     * Untyped entry point that casts and delegates to the typed unBind; a target that is not a
     * VipViewHolder fails with ClassCastException.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

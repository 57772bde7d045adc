/*
 * Binds the five Element fields of a VipUserCommentViewHolder from their view ids under the given
 * root and nulls them on unbind. sl_main must be bound before the holder's click view is
 * requested, since getClickView reads it directly.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class VipUserCommentAdapter$VipUserCommentViewHolder$MBinder<T extends VipUserCommentAdapter.VipUserCommentViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.sl_main = (Element) (helper.findView(context, obj, R.id.sl_main));
        target.iv_avatar = (Element) (helper.findView(context, obj, R.id.iv_avatar));
        target.tv_nickname = (Element) (helper.findView(context, obj, R.id.tv_nickname));
        target.wl_tags = (Element) (helper.findView(context, obj, R.id.wl_tags));
        target.iv_text = (Element) (helper.findView(context, obj, R.id.iv_text));
    }

    public void unBind(T target) {
        target.sl_main = null;
        target.iv_avatar = null;
        target.tv_nickname = null;
        target.wl_tags = null;
        target.iv_text = null;
    }

    /**
     * Casts the untyped target to the holder type and delegates to the typed unBind.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

/*
 * Binds the sheet row holder's two Element fields, tv_name from R.id.tv_scale and ll_box from
 * R.id.ll_center_action_box, and clears them on unbind; ll_box must be bound before the holder's
 * click view is used.
 */
package com.mimevan.excelzl.app.adapter.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1SheetAdapter$SmartSheetViewHolder$MBinder<T extends SpreadV1SheetAdapter.SmartSheetViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_name = (Element) (helper.findView(context, obj, R.id.tv_scale));
        target.ll_box = (Element) (helper.findView(context, obj, R.id.ll_center_action_box));
    }

    public void unBind(T target) {
        target.tv_name = null;
        target.ll_box = null;
    }

    /**
     * Casts the untyped target to the holder type and delegates to the typed unBind.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

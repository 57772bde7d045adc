/*
 * Looks up tv_session, tv_item_title and tv_free with the helper's findView inside the given
 * source object and assigns each, cast to Element, to the holder's package-private fields, which
 * ItemAdapter.onBind fills for each row.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_lesson_item into the holder's fields by id.
 */
public class LessonPlayerActivity$ItemAdapter$ItemViewHolder$MBinder<T extends LessonPlayerActivity.ItemAdapter.ItemViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.tv_session = (Element) helper.findView(context, obj, R.id.tv_session);
        target.tv_item_title = (Element) helper.findView(context, obj, R.id.tv_item_title);
        target.tv_free = (Element) helper.findView(context, obj, R.id.tv_free);
    }

    public void unBind(T target) {
        target.tv_session = null;
        target.tv_item_title = null;
        target.tv_free = null;
    }

    public void unBind(Object target) {
        // Anything but an ItemViewHolder fails this cast with ClassCastException.
        unBind((T) target);
    }
}

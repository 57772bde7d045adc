/*
 * Fills the five Element fields of a history row, including the clickable ll_main container, by
 * resolving each id with BindHelper.findView on the source object. unBind resets all five to null.
 * The Object version of unBind casts the argument to T and reuses the typed one.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Copies the views of adapter_lesson_play_history into the holder's fields by id.
 */
public class LessonPlayHistoryAdapter$LessonPlayHistoryViewHolder$MBinder<T extends LessonPlayHistoryAdapter.LessonPlayHistoryViewHolder> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object obj, T target) {
        target.ll_main = (Element) helper.findView(context, obj, R.id.ll_main);
        target.iv_image = (Element) helper.findView(context, obj, R.id.iv_image);
        target.tv_title = (Element) helper.findView(context, obj, R.id.tv_title);
        target.tv_item_title = (Element) helper.findView(context, obj, R.id.tv_item_title);
        target.tv_time = (Element) helper.findView(context, obj, R.id.tv_time);
    }

    public void unBind(T target) {
        target.ll_main = null;
        target.iv_image = null;
        target.tv_title = null;
        target.tv_item_title = null;
        target.tv_time = null;
    }

    public void unBind(Object target) {
        unBind((T) target);
    }
}

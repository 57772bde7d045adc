/*
 * Fills the three view fields of a LessonSessionViewHolder. bind looks each one up by its layout
 * id through the binder source and casts it to ProElement, and unBind sets the same three fields
 * back to null.
 */
package com.mimevan.excelzl.main.adapter;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class LessonSessionAdapter$LessonSessionViewHolder$MQBinder<T extends LessonSessionAdapter.LessonSessionViewHolder> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager self, MQBinderManager.MQBinderSource binderSource, Object viewHolderClass, T viewHolder) {
        viewHolder.rvLessonItem = (ProElement) binderSource.findView(self, viewHolderClass, R.id.rv_lesson_item);
        viewHolder.llSplitNext = (ProElement) binderSource.findView(self, viewHolderClass, R.id.ll_split_next);
        viewHolder.tvName = (ProElement) binderSource.findView(self, viewHolderClass, R.id.tv_lesson_session_name);
    }

    @Override
    public void unBind(T viewHolder) {
        // Every field set in bind is nulled here, so the holder keeps no views after it is
        // unbound.
        viewHolder.rvLessonItem = null;
        viewHolder.llSplitNext = null;
        viewHolder.tvName = null;
    }
}

/*
 * Fills the image, title and action view fields of a MubanViewHolder. bind looks each one up by
 * its layout id through the binder source and casts it to ProElement, and unBind sets all three
 * back to null.
 */
package com.mimevan.excelzl.main.adapter;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class MubanAdapter$MubanViewHolder$MQBinder<T extends MubanAdapter.MubanViewHolder> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager self, MQBinderManager.MQBinderSource binderSource, Object viewHolderClass, T viewHolder) {
        viewHolder.iv_image = (ProElement) binderSource.findView(self, viewHolderClass, R.id.iv_image);
        viewHolder.tv_title = (ProElement) binderSource.findView(self, viewHolderClass, R.id.tv_title);
        viewHolder.ll_action = (ProElement) binderSource.findView(self, viewHolderClass, R.id.ll_action);
    }

    @Override
    public void unBind(T viewHolder) {
        // This clears exactly the fields set in bind.
        viewHolder.iv_image = null;
        viewHolder.tv_title = null;
        viewHolder.ll_action = null;
    }
}

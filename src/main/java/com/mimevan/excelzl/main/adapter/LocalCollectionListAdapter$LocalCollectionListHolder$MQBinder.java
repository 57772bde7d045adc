/*
 * Fills the five view fields of a LocalCollectionListHolder. bind looks each one up by its layout
 * id through the binder source and casts it to ProElement, and unBind sets the same five fields
 * back to null.
 */
package com.mimevan.excelzl.main.adapter;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class LocalCollectionListAdapter$LocalCollectionListHolder$MQBinder<T extends LocalCollectionListAdapter.LocalCollectionListHolder> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager self, MQBinderManager.MQBinderSource binderSource, Object viewHolderClass, T viewHolder) {
        // If the view found for an id is not a ProElement, the cast throws ClassCastException.
        viewHolder.tvTitle = (ProElement) binderSource.findView(self, viewHolderClass, R.id.tv_title);
        viewHolder.tvDescription = (ProElement) binderSource.findView(self, viewHolderClass, R.id.tv_description);
        viewHolder.rlItem = (ProElement) binderSource.findView(self, viewHolderClass, R.id.rl_item);
        viewHolder.ivPic = (ProElement) binderSource.findView(self, viewHolderClass, R.id.iv_pic);
        viewHolder.tvType = (ProElement) binderSource.findView(self, viewHolderClass, R.id.tv_type);
    }

    @Override
    public void unBind(T viewHolder) {
        // This clears exactly the fields set in bind.
        viewHolder.tvTitle = null;
        viewHolder.tvDescription = null;
        viewHolder.rlItem = null;
        viewHolder.ivPic = null;
        viewHolder.tvType = null;
    }
}

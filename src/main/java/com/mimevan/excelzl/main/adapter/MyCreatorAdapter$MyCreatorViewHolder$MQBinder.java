/*
 * Fills the nine view fields of a MyCreatorViewHolder. bind looks each one up by its layout id
 * through the binder source and casts it to ProElement, and unBind sets the same nine back to
 * null.
 */
package com.mimevan.excelzl.main.adapter;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class MyCreatorAdapter$MyCreatorViewHolder$MQBinder<T extends MyCreatorAdapter.MyCreatorViewHolder> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager self, MQBinderManager.MQBinderSource binderSource, Object viewHolderClass, T viewHolder) {
        // Every lookup uses the same manager and holder class. If the view found for an id is not
        // a ProElement, the cast throws ClassCastException.
        viewHolder.iv_author_avatar = (ProElement) binderSource.findView(self, viewHolderClass, R.id.iv_author_avatar);
        viewHolder.tv_author_nickname = (ProElement) binderSource.findView(self, viewHolderClass, R.id.tv_author_nickname);
        viewHolder.tv_create_time = (ProElement) binderSource.findView(self, viewHolderClass, R.id.tv_create_time);
        viewHolder.tv_content = (ProElement) binderSource.findView(self, viewHolderClass, R.id.tv_content);
        viewHolder.rl_images = (ProElement) binderSource.findView(self, viewHolderClass, R.id.rl_images);
        viewHolder.iv_private = (ProElement) binderSource.findView(self, viewHolderClass, R.id.iv_private);
        viewHolder.tv_read_count = (ProElement) binderSource.findView(self, viewHolderClass, R.id.tv_read_count);
        viewHolder.iv_action = (ProElement) binderSource.findView(self, viewHolderClass, R.id.iv_action);
        viewHolder.ll_action = (ProElement) binderSource.findView(self, viewHolderClass, R.id.ll_action);
    }

    @Override
    public void unBind(T viewHolder) {
        // Only the nine view fields are cleared here. The holder's cached ImageAdapter has no
        // layout id and stays set, so the adapter's null check reuses it when the holder is bound
        // again.
        viewHolder.iv_author_avatar = null;
        viewHolder.tv_author_nickname = null;
        viewHolder.tv_create_time = null;
        viewHolder.tv_content = null;
        viewHolder.rl_images = null;
        viewHolder.iv_private = null;
        viewHolder.tv_read_count = null;
        viewHolder.iv_action = null;
        viewHolder.ll_action = null;
    }
}

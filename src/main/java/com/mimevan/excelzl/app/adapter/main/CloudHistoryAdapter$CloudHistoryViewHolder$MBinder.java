/*
 * Fills each field of a history-row holder with the view that the bind helper finds under the
 * matching resource id, casting it to Element. unBind sets the same eight fields back to null, so
 * the holder no longer references the row's views.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class CloudHistoryAdapter$CloudHistoryViewHolder$MBinder<T extends CloudHistoryAdapter.CloudHistoryViewHolder> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object obj, T holder) {
        // Each lookup uses the same context and root object. A field only works if its id exists
        // in the row layout that is being bound.
        holder.iv_icon = (Element) bindHelper.findView(maxContext, obj, R.id.iv_icon);
        holder.tv_name = (Element) bindHelper.findView(maxContext, obj, R.id.tv_name);
        holder.tv_path = (Element) bindHelper.findView(maxContext, obj, R.id.tv_path);
        holder.tv_time = (Element) bindHelper.findView(maxContext, obj, R.id.tv_time);
        holder.iv_action = (Element) bindHelper.findView(maxContext, obj, R.id.iv_action);
        holder.cb_main = (Element) bindHelper.findView(maxContext, obj, R.id.cb_main);
        holder.rl_main = (Element) bindHelper.findView(maxContext, obj, R.id.rl_main);
        holder.rl_main_box = (Element) bindHelper.findView(maxContext, obj, R.id.rl_main_box);
    }

    public void unBind(T holder) {
        // Every field that bind sets is cleared here. A field added to one method needs the same
        // entry in the other.
        holder.iv_icon = null;
        holder.tv_name = null;
        holder.tv_path = null;
        holder.tv_time = null;
        holder.iv_action = null;
        holder.cb_main = null;
        holder.rl_main = null;
        holder.rl_main_box = null;
    }
}

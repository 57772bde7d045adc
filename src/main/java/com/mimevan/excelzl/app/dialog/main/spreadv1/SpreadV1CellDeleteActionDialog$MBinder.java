/*
 * Copies four view references of the cell-delete dialog out of its inflated layout by resource id
 * in bind, and sets the same four fields back to null in unBind so the dialog stops holding its
 * views once unbound. The two methods must touch the same fields for that pairing to hold.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;

import max.main.MaxContext;

import max.main.manager.ViewBinder;

public class SpreadV1CellDeleteActionDialog$MBinder<T extends SpreadV1CellDeleteActionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object obj, T t) {
        t.rl_action_delete_row = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_freeze_select_row);
        t.rl_action_delete_column = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_freeze_select_column);
        t.rl_action_delete_up = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_functions);
        t.rl_action_delete_cell_left = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_freeze_first_row);
    }

    @Override
    public void unBind(T t) {
        // Mirrors bind field for field; any field added to bind needs a matching reset here.
        t.rl_action_delete_row = null;
        t.rl_action_delete_column = null;
        t.rl_action_delete_up = null;
        t.rl_action_delete_cell_left = null;
    }
}

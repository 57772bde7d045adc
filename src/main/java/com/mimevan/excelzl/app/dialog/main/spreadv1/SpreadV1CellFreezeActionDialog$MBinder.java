/*
 * Assigns the seven view fields of the freeze dialog from the inflated layout by resource id and
 * resets each to null in unBind. Six of them are clickable rows whose visibility and click
 * handlers the freeze dialog sets in onCreate. The seventh is the text view that names the row and
 * column the selected-cell option would freeze at.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;

import max.main.MaxContext;

import max.main.manager.ViewBinder;

public class SpreadV1CellFreezeActionDialog$MBinder<T extends SpreadV1CellFreezeActionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object obj, T t) {
        t.rl_action_freeze_first_row = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_nickname);
        t.rl_action_freeze_first_column = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_myorder);
        t.rl_action_freeze_select_row = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_number_format_datetime);
        t.rl_action_freeze_select_column = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_number_format);
        t.rl_action_freeze_calcel = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_merge);
        t.rl_action_freeze_select_column_row = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_number_format_date);
        t.tv_freeze_select_column_row = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.tv_money);
    }

    @Override
    public void unBind(T t) {
        // Releases the same seven fields bind set, so the dialog no longer holds its views.
        t.rl_action_freeze_first_row = null;
        t.rl_action_freeze_first_column = null;
        t.rl_action_freeze_select_row = null;
        t.rl_action_freeze_select_column = null;
        t.rl_action_freeze_calcel = null;
        t.rl_action_freeze_select_column_row = null;
        t.tv_freeze_select_column_row = null;
    }
}

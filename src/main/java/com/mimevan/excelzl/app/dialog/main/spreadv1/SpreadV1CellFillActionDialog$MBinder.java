/*
 * Wires the eight view fields of the fill dialog to views found by resource id in the dialog's
 * layout, and nulls each of them in unBind so the dialog drops its view references. They include
 * the two clickable rows that open the type and format choosers and their label texts. They also
 * include the fill-value row with its input field and caption, and the finish button that starts
 * the fill.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;

import max.main.MaxContext;

import max.main.manager.ViewBinder;

public class SpreadV1CellFillActionDialog$MBinder<T extends SpreadV1CellFillActionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object obj, T t) {
        t.rl_action_cell_fill_type = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_commission);
        t.tv_cell_fill_type = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.tv_download_count);
        t.rl_action_cell_fill_val = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_connect_kefu);
        t.et_cell_fill_val = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.et_cell_fill_val);
        t.tv_cell_fill_val_type = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.tv_download_score);
        t.tv_finish = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.tv_link);
        t.rl_action_cell_fill_format = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.rl_action_color);
        t.tv_cell_fill_format = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, obj, R.id.tv_download);
    }

    @Override
    public void unBind(T t) {
        // Clears exactly the fields assigned in bind.
        t.rl_action_cell_fill_type = null;
        t.tv_cell_fill_type = null;
        t.rl_action_cell_fill_val = null;
        t.et_cell_fill_val = null;
        t.tv_cell_fill_val_type = null;
        t.tv_finish = null;
        t.rl_action_cell_fill_format = null;
        t.tv_cell_fill_format = null;
    }
}

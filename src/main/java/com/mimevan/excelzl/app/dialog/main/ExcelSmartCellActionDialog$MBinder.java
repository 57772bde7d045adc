/*
 * Wires the thirteen rows of the cell action menu. bind looks each row up by id and stores it in
 * the dialog field of the same name, and unBind clears every one of those fields.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the rows of the cell action menu.
 */
public class ExcelSmartCellActionDialog$MBinder<T extends ExcelSmartCellActionDialog> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object source, T target) {
        // Each cast assumes the found view is an Element. Field names match the view ids one to
        // one, so adding a row means adding a field, a line here and a line in unBind.
        target.rl_action_edit = (Element) helper.findView(maxContext, source, R.id.rl_action_edit);
        target.rl_action_copy = (Element) helper.findView(maxContext, source, R.id.rl_action_copy);
        target.rl_action_paste_all = (Element) helper.findView(maxContext, source, R.id.rl_action_paste_all);
        target.rl_action_paste_content = (Element) helper.findView(maxContext, source, R.id.rl_action_paste_content);
        target.rl_action_paste_style = (Element) helper.findView(maxContext, source, R.id.rl_action_paste_style);
        target.rl_action_paste_formual = (Element) helper.findView(maxContext, source, R.id.rl_action_paste_formual);
        target.rl_action_merge = (Element) helper.findView(maxContext, source, R.id.rl_action_merge);
        target.rl_action_split = (Element) helper.findView(maxContext, source, R.id.rl_action_split);
        target.rl_action_insert = (Element) helper.findView(maxContext, source, R.id.rl_action_insert);
        target.rl_action_clear = (Element) helper.findView(maxContext, source, R.id.rl_action_clear);
        target.rl_action_functions = (Element) helper.findView(maxContext, source, R.id.rl_action_functions);
        target.rl_action_border = (Element) helper.findView(maxContext, source, R.id.rl_action_border);
        target.rl_action_insert_img = (Element) helper.findView(maxContext, source, R.id.rl_action_insert_img);
    }

    /**
     * Nulls all thirteen fields so the dialog keeps no view references after unbinding; keep this
     * list in step with bind.
     */
    public void unBind(T target) {
        target.rl_action_edit = null;
        target.rl_action_copy = null;
        target.rl_action_paste_all = null;
        target.rl_action_paste_content = null;
        target.rl_action_paste_style = null;
        target.rl_action_paste_formual = null;
        target.rl_action_merge = null;
        target.rl_action_split = null;
        target.rl_action_insert = null;
        target.rl_action_clear = null;
        target.rl_action_functions = null;
        target.rl_action_border = null;
        target.rl_action_insert_img = null;
    }
}

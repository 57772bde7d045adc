/*
 * Looks up the rename, move and delete rows of the sheet action menu by id and stores them on the
 * dialog; unBind clears all four.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the rows of the sheet action menu.
 */
public class ExcelSmartSheetActionDialog$MBinder<T extends ExcelSmartSheetActionDialog> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object source, T target) {
        // Each cast assumes the found view is an Element; field names match the view ids.
        target.rl_action_rename = (Element) helper.findView(maxContext, source, R.id.rl_action_rename);
        target.rl_action_move_front = (Element) helper.findView(maxContext, source, R.id.rl_action_move_front);
        target.rl_action_move_back = (Element) helper.findView(maxContext, source, R.id.rl_action_move_back);
        target.rl_action_delete = (Element) helper.findView(maxContext, source, R.id.rl_action_delete);
    }

    /**
     * Keep in step with bind so no view reference remains after unbinding.
     */
    public void unBind(T target) {
        target.rl_action_rename = null;
        target.rl_action_move_front = null;
        target.rl_action_move_back = null;
        target.rl_action_delete = null;
    }
}

/*
 * Binds the clear dialog's five Element fields to views found through the helper by resource id,
 * casting each to Element, and unBind sets the same five fields back to null. The dialog's
 * onCreate calls methods on all five, so they must be bound before it runs.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;

import max.main.manager.ViewBinder;

public class SpreadV1CellClearActionDialog$MBinder<T extends com.mimevan.excelzl.app.dialog.main.spreadv1.SpreadV1CellClearActionDialog>
        implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext max, ViewBinder.BindHelper helper, Object ele, T target) {
        // Each field is paired with the id on its own line, not by the field's name.
        target.rl_action_clear_all = (Element) helper.findElement(max, ele, R.id.rl_action_delete_column);
        target.rl_action_clear_content = (Element) helper.findElement(max, ele, R.id.rl_action_delete_user);
        target.rl_action_clear_style = (Element) helper.findElement(max, ele, R.id.rl_action_dong);
        target.rl_action_clear_border = (Element) helper.findElement(max, ele, R.id.rl_action_delete_row);
        target.rl_action_clear_image = (Element) helper.findElement(max, ele, R.id.rl_action_document);
    }

    public void unBind(T target) {
        target.rl_action_clear_all = null;
        target.rl_action_clear_content = null;
        target.rl_action_clear_style = null;
        target.rl_action_clear_border = null;
        target.rl_action_clear_image = null;
    }
}

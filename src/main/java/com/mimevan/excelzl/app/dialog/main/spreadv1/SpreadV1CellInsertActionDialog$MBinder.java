/*
 * Copies eight views from the bound source into the Element fields of a
 * SpreadV1CellInsertActionDialog by resource id, and nulls the same fields on unbind.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1CellInsertActionDialog$MBinder<T extends SpreadV1CellInsertActionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object source, T target) {
        // et_insert_row_num, bound from et_name, supplies the count for row and cell inserts.
        // et_insert_col_num, bound from et_key, supplies the count for column inserts.
        target.rl_action_insert_row = (Element) bindHelper.findView(maxContext, source, R.id.rl_action_pdf);
        target.rl_action_insert_column = (Element) bindHelper.findView(maxContext, source, R.id.rl_action_paste_content);
        target.et_insert_col_num = (Element) bindHelper.findView(maxContext, source, R.id.et_key);
        target.et_insert_row_num = (Element) bindHelper.findView(maxContext, source, R.id.et_name);
        target.rl_action_insert_row_xia = (Element) bindHelper.findView(maxContext, source, R.id.rl_action_phone_search);
        target.rl_action_insert_column_right = (Element) bindHelper.findView(maxContext, source, R.id.rl_action_paste_formual);
        target.rl_action_insert_cell_right = (Element) bindHelper.findView(maxContext, source, R.id.rl_action_paste);
        // Each lookup is cast to Element, which throws ClassCastException if the view found is not
        // an Element.
        target.rl_action_insert_cell_bottom = (Element) bindHelper.findView(maxContext, source, R.id.rl_action_password);
    }

    @Override
    public void unBind(T target) {
        // Keep this list in step with bind: a field set there but not cleared here still refers to
        // its view after unbind.
        target.rl_action_insert_row = null;
        target.rl_action_insert_column = null;
        target.et_insert_col_num = null;
        target.et_insert_row_num = null;
        target.rl_action_insert_row_xia = null;
        target.rl_action_insert_column_right = null;
        target.rl_action_insert_cell_right = null;
        target.rl_action_insert_cell_bottom = null;
    }
}

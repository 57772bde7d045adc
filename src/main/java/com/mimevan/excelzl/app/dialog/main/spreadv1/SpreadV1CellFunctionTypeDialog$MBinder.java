/*
 * Copies three views from the bound source into the Element fields of a
 * SpreadV1CellFunctionTypeDialog by resource id, and clears those fields on unbind.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1CellFunctionTypeDialog$MBinder<T extends SpreadV1CellFunctionTypeDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object source, T target) {
        // onCreate calls toRecycleView on rv_common_functions and rv_function_type, so these two
        // lookups supply the views for both lists.
        target.rv_common_functions = (Element) bindHelper.findView(maxContext, source, R.id.search_bar);
        target.rv_function_type = (Element) bindHelper.findView(maxContext, source, R.id.search_edit_frame);
        target.tv_study_function = (Element) bindHelper.findView(maxContext, source, R.id.uniform);
    }

    @Override
    public void unBind(T target) {
        // Clears the same three fields that bind set.
        target.rv_common_functions = null;
        target.rv_function_type = null;
        target.tv_study_function = null;
    }
}

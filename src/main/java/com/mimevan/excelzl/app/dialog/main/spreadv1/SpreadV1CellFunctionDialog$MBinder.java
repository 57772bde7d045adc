/*
 * Copies three views from the bound source into the Element fields of a SpreadV1CellFunctionDialog
 * by resource id, and clears those fields again on unbind.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1CellFunctionDialog$MBinder<T extends SpreadV1CellFunctionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object source, T target) {
        target.rv_functions = (Element) bindHelper.findView(maxContext, source, R.id.search_go_btn);
        target.tv_study_function = (Element) bindHelper.findView(maxContext, source, R.id.uniform);
        target.tv_name = (Element) bindHelper.findView(maxContext, source, R.id.tv_scale);
    }

    @Override
    public void unBind(T target) {
        // Nulls the same three fields that bind set, so the dialog no longer holds those views.
        target.rv_functions = null;
        target.tv_study_function = null;
        target.tv_name = null;
    }
}

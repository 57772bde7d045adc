/*
 * Looks up the common-function list, the group list and the study link of the function picker by
 * id and stores them on the dialog; unBind clears all three.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the two lists and the study link of the function picker.
 */
public class ExcelSmartCellFunctionTypeDialog$MBinder<T extends ExcelSmartCellFunctionTypeDialog> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object source, T target) {
        // The two list views are later used through toRecycleView, so these ids must refer to list
        // views in the picker layout.
        target.rv_common_functions = (Element) helper.findView(maxContext, source, R.id.rv_common_functions);
        target.rv_function_type = (Element) helper.findView(maxContext, source, R.id.rv_function_type);
        target.tv_study_function = (Element) helper.findView(maxContext, source, R.id.tv_study_function);
    }

    /**
     * Keep in step with bind so no view reference remains after unbinding.
     */
    public void unBind(T target) {
        target.rv_common_functions = null;
        target.rv_function_type = null;
        target.tv_study_function = null;
    }
}

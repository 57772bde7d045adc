/*
 * Binds the cell-selection dialog's two cell-name inputs, the container used to hide the keyboard,
 * and the finish button, by resource id; unBind clears them.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1CellSelectionDialog$MBinder<T extends SpreadV1CellSelectionDialog> implements ViewBinder.Binder<T> {

	@Override
	public void bind(MaxContext maxContext, ViewBinder.BindHelper pm, Object subject, T target) {
		// Each field gets the element whose id stands beside it; the id decides which view it is.
		target.et_start_cell = (Element) pm.find(maxContext, subject, R.id.expand_activities_button);
		target.et_end_cell = (Element) pm.find(maxContext, subject, R.id.et_end_cell);
		target.ll_merge_cell_box = (Element) pm.find(maxContext, subject, R.id.ll_no_data);
		target.tv_finish = (Element) pm.find(maxContext, subject, R.id.tv_link);
	}

	/**
	 * Drops all four references set by bind.
	 */
	public void unBind(T target) {
		target.et_start_cell = null;
		target.et_end_cell = null;
		target.ll_merge_cell_box = null;
		target.tv_finish = null;
	}

	/**
	 * Casts to the dialog type and delegates; any other object throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public void unBind(Object target) {
		unBind((T) target);
	}

}

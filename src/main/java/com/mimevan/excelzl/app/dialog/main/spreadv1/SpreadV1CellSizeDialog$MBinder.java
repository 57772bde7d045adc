/*
 * Binds the resize dialog's row-height and column-width inputs, the container used for keyboard
 * hiding, the finish button and two action rows, by resource id; unBind clears all six.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1CellSizeDialog$MBinder<T extends SpreadV1CellSizeDialog> implements ViewBinder.Binder<T> {

	@Override
	public void bind(MaxContext maxContext, ViewBinder.BindHelper pm, Object subject, T target) {
		// Fields receive the element for the id beside them; et_row_height is bound to the id
		// named et_start_cell.
		target.et_column_width = (Element) pm.find(maxContext, subject, R.id.et_column_width);
		target.et_row_height = (Element) pm.find(maxContext, subject, R.id.et_start_cell);
		target.ll_cell_size_box = (Element) pm.find(maxContext, subject, R.id.ll_cloud_welcome);
		target.tv_finish = (Element) pm.find(maxContext, subject, R.id.tv_link);
		target.rl_action_row_height = (Element) pm.find(maxContext, subject, R.id.rl_action_zhuce);
		target.rl_action_col_width = (Element) pm.find(maxContext, subject, R.id.rl_action_email);
	}

	/**
	 * Nulls the six references that bind assigned.
	 */
	public void unBind(T target) {
		target.et_column_width = null;
		target.et_row_height = null;
		target.ll_cell_size_box = null;
		target.tv_finish = null;
		target.rl_action_row_height = null;
		target.rl_action_col_width = null;
	}

	/**
	 * Casts to the dialog type and delegates; a different object throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public void unBind(Object target) {
		unBind((T) target);
	}

}

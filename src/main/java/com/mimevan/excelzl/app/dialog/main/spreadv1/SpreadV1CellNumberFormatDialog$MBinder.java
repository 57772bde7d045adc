/*
 * Binds the number-format dialog's eight option rows: bind looks up one view element per field by
 * resource id and stores it on the dialog, and unBind clears the same eight fields. Each field
 * receives whatever element carries the id passed beside it, so the id, not the field name,
 * decides which row a field controls.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1CellNumberFormatDialog$MBinder<T extends SpreadV1CellNumberFormatDialog> implements ViewBinder.Binder<T> {

	@Override
	public void bind(MaxContext maxContext, ViewBinder.BindHelper pm, Object subject, T target) {
		// Each lookup goes through the helper with the same context and subject, and the result is
		// cast to Element, so every listed id must resolve to an Element or the cast fails.
		target.rl_action_number_format_normal = (Element) pm.find(maxContext, subject, R.id.rl_action_share_app);
		target.rl_action_number_format_number = (Element) pm.find(maxContext, subject, R.id.rl_action_sheet_move_hou);
		target.rl_action_number_format_percent = (Element) pm.find(maxContext, subject, R.id.rl_action_sheet_move_qian);
		target.rl_action_number_format_text = (Element) pm.find(maxContext, subject, R.id.rl_action_size);
		target.rl_action_number_format_money = (Element) pm.find(maxContext, subject, R.id.rl_action_setting_user);
		target.rl_action_number_format_date = (Element) pm.find(maxContext, subject, R.id.rl_action_saveas);
		target.rl_action_number_format_time = (Element) pm.find(maxContext, subject, R.id.rl_action_split);
		target.rl_action_number_format_datetime = (Element) pm.find(maxContext, subject, R.id.rl_action_setting);
	}

	/**
	 * Nulls every reference that bind set, so the dialog holds no views after it is torn down.
	 */
	public void unBind(T target) {
		target.rl_action_number_format_normal = null;
		target.rl_action_number_format_number = null;
		target.rl_action_number_format_percent = null;
		target.rl_action_number_format_text = null;
		target.rl_action_number_format_money = null;
		target.rl_action_number_format_date = null;
		target.rl_action_number_format_time = null;
		target.rl_action_number_format_datetime = null;
	}

	/**
	 * Untyped entry point that casts and delegates; because T is bounded by the dialog class,
	 * passing any other object throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public void unBind(Object target) {
		unBind((T) target);
	}

}

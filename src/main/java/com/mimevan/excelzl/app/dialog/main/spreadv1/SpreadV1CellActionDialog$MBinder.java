/*
 * Copies view references from an inflated layout into the package-private Element fields of a
 * SpreadV1CellActionDialog, and clears them again. bind looks up each of the 22 fields with
 * helper.find, using the given context and root, and casts each result to Element. unBind sets the
 * same 22 fields to null, so the dialog holds no view references afterwards. The two methods must
 * stay in step: a field added to the dialog needs a line in each.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * The bound on T lets this binder accept the dialog or any subclass of it. The fields are written
 * directly, which works because the binder and the dialog share a package.
 */
public class SpreadV1CellActionDialog$MBinder<T extends SpreadV1CellActionDialog> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object root, T target) {
    // No field name here matches the name of the resource id it is looked up by. Only the pairing
    // written in these lines decides which view each field refers to, so go by the id, not the
    // field name, when changing the layout.
    target.rl_action_copy = (Element) helper.find(context, root, R.id.rl_action_freeze_calcel);
    target.rl_action_cell_fill = (Element) helper.find(context, root, R.id.rl_action_coin_recharge);
    target.rl_action_size = (Element) helper.find(context, root, R.id.rl_edit_align_center);
    target.rl_action_reset_size = (Element) helper.find(context, root, R.id.rl_action_wx_download);
    target.rl_action_clear = (Element) helper.find(context, root, R.id.rl_action_delete);
    target.rl_action_number_format = (Element) helper.find(context, root, R.id.rl_action_save_path);
    target.rl_action_edit = (Element) helper.find(context, root, R.id.rl_action_insert_column);
    target.rl_action_merge = (Element) helper.find(context, root, R.id.rl_action_right_border);
    target.rl_action_split = (Element) helper.find(context, root, R.id.rl_edit_align_left);
    target.rl_action_insert = (Element) helper.find(context, root, R.id.rl_action_number_format_time);
    target.rl_action_delete = (Element) helper.find(context, root, R.id.rl_action_freeze_first_column);
    target.rl_action_dong = (Element) helper.find(context, root, R.id.rl_action_information_with_third_partie);
    target.rl_action_remove_img = (Element) helper.find(context, root, R.id.rl_action_wx);
    target.rl_action_border = (Element) helper.find(context, root, R.id.rl_action_bottom_border);
    target.rl_action_paste_all = (Element) helper.find(context, root, R.id.rl_action_store_review);
    target.rl_action_paste_content = (Element) helper.find(context, root, R.id.rl_action_switch_cache);
    target.rl_action_paste_formual = (Element) helper.find(context, root, R.id.rl_action_task);
    target.rl_action_paste_style = (Element) helper.find(context, root, R.id.rl_action_top_border);
    target.rl_action_autosum = (Element) helper.find(context, root, R.id.rl_action_border_style_dashed);
    target.rl_action_insert_img = (Element) helper.find(context, root, R.id.rl_action_paste_style);
    target.rl_action_insert_set_selection = (Element) helper.find(context, root, R.id.rl_action_print);
    target.rl_action_functions = (Element) helper.find(context, root, R.id.rl_action_number_format_money);
  }

  /**
   * Clears every field that bind assigned. After this, visibility calls or click wiring on these
   * fields would hit null.
   */
  public void unBind(T target) {
    target.rl_action_copy = null;
    target.rl_action_cell_fill = null;
    target.rl_action_size = null;
    target.rl_action_reset_size = null;
    target.rl_action_clear = null;
    target.rl_action_number_format = null;
    target.rl_action_edit = null;
    target.rl_action_merge = null;
    target.rl_action_split = null;
    target.rl_action_insert = null;
    target.rl_action_delete = null;
    target.rl_action_dong = null;
    target.rl_action_remove_img = null;
    target.rl_action_border = null;
    target.rl_action_paste_all = null;
    target.rl_action_paste_content = null;
    target.rl_action_paste_formual = null;
    target.rl_action_paste_style = null;
    target.rl_action_autosum = null;
    target.rl_action_insert_img = null;
    target.rl_action_insert_set_selection = null;
    target.rl_action_functions = null;
  }
}

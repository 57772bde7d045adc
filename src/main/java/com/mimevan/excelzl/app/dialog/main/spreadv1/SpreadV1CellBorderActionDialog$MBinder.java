/*
 * Wires the border action dialog's eleven Element fields to views of its layout, and releases them
 * again. bind looks up each field through the helper by resource id and casts the result to
 * Element. unBind sets the same eleven fields back to null. The dialog's onCreate calls methods on
 * these fields, and they stay null until bind has filled them.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;

import max.main.manager.ViewBinder;

public class SpreadV1CellBorderActionDialog$MBinder<T extends com.mimevan.excelzl.app.dialog.main.spreadv1.SpreadV1CellBorderActionDialog>
        implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext max, ViewBinder.BindHelper helper, Object ele, T target) {
        // Each field gets the element whose id is on the same line. The pairing comes from these
        // explicit ids, not from the field names, so changing a layout id means editing the
        // matching line here.
        target.rl_action_top_border = (Element) helper.findElement(max, ele, R.id.rl_edit_background);
        target.rl_action_bottom_border = (Element) helper.findElement(max, ele, R.id.rl_action_clear_content);
        target.rl_action_left_border = (Element) helper.findElement(max, ele, R.id.rl_action_remove_img);
        target.rl_action_right_border = (Element) helper.findElement(max, ele, R.id.rl_action_yinsi);
        target.rl_action_clear = (Element) helper.findElement(max, ele, R.id.rl_action_delete);
        target.rl_action_all_border = (Element) helper.findElement(max, ele, R.id.rl_action_border_style);
        target.rl_action_wai_border = (Element) helper.findElement(max, ele, R.id.rl_edit_fontsize);
        target.rl_action_color = (Element) helper.findElement(max, ele, R.id.rl_action_end_cell);
        target.rl_action_border_style = (Element) helper.findElement(max, ele, R.id.rl_action_box);
        target.sl_border_color = (Element) helper.findElement(max, ele, R.id.ssdk_sina_web_title_id);
        target.iv_border_style = (Element) helper.findElement(max, ele, R.id.iv_change_image);
    }

    /**
     * Mirrors bind field for field and drops the dialog's references to the views.
     */
    public void unBind(T target) {
        target.rl_action_top_border = null;
        target.rl_action_bottom_border = null;
        target.rl_action_left_border = null;
        target.rl_action_right_border = null;
        target.rl_action_clear = null;
        target.rl_action_all_border = null;
        target.rl_action_wai_border = null;
        target.rl_action_color = null;
        target.rl_action_border_style = null;
        target.sl_border_color = null;
        target.iv_border_style = null;
    }
}

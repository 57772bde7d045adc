/*
 * Wires the border style dialog's eleven Element fields, one per border style offered, to views of
 * its layout, and releases them again. bind fetches each view through the helper by the resource
 * id on its line and casts it to Element. unBind sets all eleven fields back to null. The fields
 * are null until bind runs, and the dialog's onCreate calls click on every one of them.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;

import max.main.manager.ViewBinder;

public class SpreadV1CellBorderStyleActionDialog$MBinder<T extends com.mimevan.excelzl.app.dialog.main.spreadv1.SpreadV1CellBorderStyleActionDialog>
        implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext max, ViewBinder.BindHelper helper, Object ele, T target) {
        // Field and id are paired explicitly here, so renaming or moving a layout id means
        // changing the matching line. The field name alone does not tie a field to a view.
        target.rl_action_border_style_thin = (Element) helper.findElement(max, ele, R.id.rl_action_clear_border);
        target.rl_action_border_style_medium = (Element) helper.findElement(max, ele, R.id.rl_action_cell_fill_val);
        target.rl_action_border_style_thick = (Element) helper.findElement(max, ele, R.id.rl_action_clear_all);
        target.rl_action_border_style_doubleLine = (Element) helper.findElement(max, ele, R.id.rl_action_cell_fill_type);
        target.rl_action_border_style_dashed = (Element) helper.findElement(max, ele, R.id.rl_action_cell_fill);
        target.rl_action_border_style_dotted = (Element) helper.findElement(max, ele, R.id.rl_action_cell_fill_format);
        target.rl_action_border_style_dashdot = (Element) helper.findElement(max, ele, R.id.rl_action_cache);
        target.rl_action_border_style_dashdotdot = (Element) helper.findElement(max, ele, R.id.rl_action_cache2);
        target.rl_action_border_style_medium_dash = (Element) helper.findElement(max, ele, R.id.rl_action_change_user);
        target.rl_action_border_style_medium_dashdot = (Element) helper.findElement(max, ele, R.id.rl_action_check_version);
        target.rl_action_border_style_medium_dashdotdot = (Element) helper.findElement(max, ele, R.id.rl_action_clear);
    }

    /**
     * The reverse of bind, field for field.
     */
    public void unBind(T target) {
        target.rl_action_border_style_thin = null;
        target.rl_action_border_style_medium = null;
        target.rl_action_border_style_thick = null;
        target.rl_action_border_style_doubleLine = null;
        target.rl_action_border_style_dashed = null;
        target.rl_action_border_style_dotted = null;
        target.rl_action_border_style_dashdot = null;
        target.rl_action_border_style_dashdotdot = null;
        target.rl_action_border_style_medium_dash = null;
        target.rl_action_border_style_medium_dashdot = null;
        target.rl_action_border_style_medium_dashdotdot = null;
    }
}

/*
 * Looks up the seven border rows, the colour row and the colour swatch of the border menu by id
 * and stores them on the dialog; unBind sets all nine fields back to null.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the rows of the border menu and its colour swatch.
 */
public class ExcelSmartCellBorderActionDialog$MBinder<T extends ExcelSmartCellBorderActionDialog> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object source, T target) {
        // The rows from all down to none each map to one border type in the dialog; the casts
        // assume every found view is an Element.
        target.rl_border_all = (Element) helper.findView(maxContext, source, R.id.rl_border_all);
        target.rl_border_outer = (Element) helper.findView(maxContext, source, R.id.rl_border_outer);
        target.rl_border_top = (Element) helper.findView(maxContext, source, R.id.rl_border_top);
        target.rl_border_bottom = (Element) helper.findView(maxContext, source, R.id.rl_border_bottom);
        target.rl_border_left = (Element) helper.findView(maxContext, source, R.id.rl_border_left);
        target.rl_border_right = (Element) helper.findView(maxContext, source, R.id.rl_border_right);
        target.rl_border_none = (Element) helper.findView(maxContext, source, R.id.rl_border_none);
        // rl_border_color is the row the user taps, while view_border_color is only the swatch
        // whose background shows the current colour.
        target.rl_border_color = (Element) helper.findView(maxContext, source, R.id.rl_border_color);
        target.view_border_color = (Element) helper.findView(maxContext, source, R.id.view_border_color);
    }

    /**
     * Must list the same nine fields as bind so that no view reference is left behind.
     */
    public void unBind(T target) {
        target.rl_border_all = null;
        target.rl_border_outer = null;
        target.rl_border_top = null;
        target.rl_border_bottom = null;
        target.rl_border_left = null;
        target.rl_border_right = null;
        target.rl_border_none = null;
        target.rl_border_color = null;
        target.view_border_color = null;
    }
}

/*
 * Binds a fixed set of ExcelSmartEditActivity view fields to their views and later clears them.
 * bind looks up each field's view by resource id through the supplied MQBinderSource and stores it
 * as a ProElement on the target. unBind sets the same 33 fields, in the same order, back to null.
 * Fields are usable only between a bind call and the next unBind call.
 */
package com.mimevan.excelzl.main.activity;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

/**
 * The type bound lets this binder write the activity's fields directly, so it also accepts any
 * subclass of ExcelSmartEditActivity.
 */
public class ExcelSmartEditActivity$MQBinder<T extends ExcelSmartEditActivity> implements MQBinderManager.MQBinder<T> {
    /**
     * Each assignment passes the same MQManager and root view to source.findView, so every lookup
     * searches under the one root passed in. Each field is named after the resource id it is
     * loaded from, e.g. tv_scale comes from R.id.tv_scale.
     */
    @Override
    public void bind(MQManager $,MQBinderManager.MQBinderSource source, Object view, T target) {

        // Each result is cast to ProElement, so a lookup that returns a non-null object of another
        // type throws ClassCastException and stops binding. Fields after that point then keep
        // their previous values.
        target.rv_sheets = (ProElement)source.findView($, view, R.id.rv_sheets);
        target.tv_name = (ProElement)source.findView($, view, R.id.tv_name);
        target.rl_sheet_box = (ProElement)source.findView($, view, R.id.rl_sheet_box);
        target.tv_scale = (ProElement)source.findView($, view, R.id.tv_scale);
        target.et_excel = (ProElement)source.findView($, view, R.id.et_excel);
        target.iv_return = (ProElement)source.findView($, view, R.id.iv_return);
        target.iv_ok = (ProElement)source.findView($, view, R.id.iv_ok);
        target.ll_main = (ProElement)source.findView($, view, R.id.ll_main);
        target.iv_cancel = (ProElement)source.findView($, view, R.id.iv_cancel);
        target.rl_editor_box = (ProElement)source.findView($, view, R.id.rl_editor_box);
        target.ll_style_box = (ProElement)source.findView($, view, R.id.ll_style_box);
        // Lookups have no dependence on one another, so their order only matters if a lookup fails
        // partway through.
        target.view_zegai = (ProElement)source.findView($, view, R.id.view_zegai);
        target.sv_edit_style = (ProElement)source.findView($, view, R.id.sv_edit_style);
        target.rl_edit_go = (ProElement)source.findView($, view, R.id.rl_edit_go);
        target.rl_edit_align_left = (ProElement)source.findView($, view, R.id.rl_edit_align_left);
        target.rl_edit_align_center = (ProElement)source.findView($, view, R.id.rl_edit_align_center);
        target.rl_edit_align_right = (ProElement)source.findView($, view, R.id.rl_edit_align_right);
        target.rl_header_action_save = (ProElement)source.findView($, view, R.id.rl_header_action_save);
        target.rl_header_action_undo = (ProElement)source.findView($, view, R.id.rl_header_action_undo);
        target.rl_header_action_redo = (ProElement)source.findView($, view, R.id.rl_header_action_redo);
        target.rl_edit_bold = (ProElement)source.findView($, view, R.id.rl_edit_bold);
        target.rl_edit_fontsize = (ProElement)source.findView($, view, R.id.rl_edit_fontsize);
        target.rl_edit_italic = (ProElement)source.findView($, view, R.id.rl_edit_italic);
        target.rl_edit_underline = (ProElement)source.findView($, view, R.id.rl_edit_underline);
        // view_background and view_color are bound before rl_edit_color and rl_edit_background,
        // but since no field is read here, reordering these lines changes nothing.
        target.view_background = (ProElement)source.findView($, view, R.id.view_background);
        target.view_color = (ProElement)source.findView($, view, R.id.view_color);
        target.rl_edit_color = (ProElement)source.findView($, view, R.id.rl_edit_color);
        target.rl_edit_background = (ProElement)source.findView($, view, R.id.rl_edit_background);
        target.rl_icon_box = (ProElement)source.findView($, view, R.id.rl_icon_box);
        target.rl_top_box = (ProElement)source.findView($, view, R.id.rl_top_box);
        target.rl_header_action_close = (ProElement)source.findView($, view, R.id.rl_header_action_close);
        target.rl_header_action_more = (ProElement)source.findView($, view, R.id.rl_header_action_more);
        target.rl_edit_menu = (ProElement)source.findView($, view, R.id.rl_edit_menu);
    }

    /**
     * Clears exactly the fields that bind sets, leaving every other member of the target
     * untouched.
     */
    @Override
    public void unBind(T target)  {

        // Nulling the fields drops the target's references to the bound elements, so code running
        // after unBind must not read them.
        target.rv_sheets = null;
        target.tv_name = null;
        target.rl_sheet_box = null;
        target.tv_scale = null;
        target.et_excel = null;
        target.iv_return = null;
        target.iv_ok = null;
        target.ll_main = null;
        target.iv_cancel = null;
        target.rl_editor_box = null;
        target.ll_style_box = null;
        target.view_zegai = null;
        target.sv_edit_style = null;
        target.rl_edit_go = null;
        target.rl_edit_align_left = null;
        target.rl_edit_align_center = null;
        target.rl_edit_align_right = null;
        target.rl_header_action_save = null;
        target.rl_header_action_undo = null;
        target.rl_header_action_redo = null;
        target.rl_edit_bold = null;
        target.rl_edit_fontsize = null;
        target.rl_edit_italic = null;
        target.rl_edit_underline = null;
        target.view_background = null;
        target.view_color = null;
        target.rl_edit_color = null;
        target.rl_edit_background = null;
        target.rl_icon_box = null;
        target.rl_top_box = null;
        target.rl_header_action_close = null;
        target.rl_header_action_more = null;
        // A field added to bind needs a matching line here, or it keeps its element after unBind.
        target.rl_edit_menu = null;
    }
}

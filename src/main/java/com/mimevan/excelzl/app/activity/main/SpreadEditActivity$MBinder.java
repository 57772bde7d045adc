/*
 * Copies view references from a bound layout into the fields of a SpreadEditActivity, and clears
 * them again. bind asks the BindHelper to find each view by its resource id within the root object
 * o, casts it to Element and stores it. unBind sets the same fields back to null. Both methods
 * cover the same 51 fields in the same order, so adding or removing a view means editing both
 * lists and the matching id in the layout resources.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * The bound T extends SpreadEditActivity, so one binder serves that activity and any subclass. It
 * writes the fields directly, which requires them to be reachable from this package.
 */
public class SpreadEditActivity$MBinder<T extends SpreadEditActivity> implements ViewBinder.Binder<T> {
    /**
     * Runs one findView lookup per field, all against the same context and root object o. Each
     * result is cast to Element, so a lookup returning any other type throws a ClassCastException
     * at that line, and the assignments after it never run.
     */
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object o, T target) {
        target.rv_sheets = (Element) bindHelper.findView(maxContext, o, R.id.rv_sheets);
        target.rl_header_action_search = (Element) bindHelper.findView(maxContext, o, R.id.rl_header_action_search);
        // The search and replace controls form one contiguous block, from the two toggles
        // sl_search and sl_replace down to iv_replace_cancel.
        target.sl_search = (Element) bindHelper.findView(maxContext, o, R.id.sl_search);
        target.sl_replace = (Element) bindHelper.findView(maxContext, o, R.id.sl_replace);
        target.ll_search_box = (Element) bindHelper.findView(maxContext, o, R.id.ll_search_box);
        target.iv_search_close = (Element) bindHelper.findView(maxContext, o, R.id.iv_search_close);
        target.et_search_key = (Element) bindHelper.findView(maxContext, o, R.id.et_search_key);
        target.iv_search_cancel = (Element) bindHelper.findView(maxContext, o, R.id.iv_search_cancel);
        target.iv_search_pre = (Element) bindHelper.findView(maxContext, o, R.id.iv_search_pre);
        target.iv_search_next = (Element) bindHelper.findView(maxContext, o, R.id.iv_search_next);
        target.rl_replace_et_box = (Element) bindHelper.findView(maxContext, o, R.id.rl_replace_et_box);
        target.et_replace_key = (Element) bindHelper.findView(maxContext, o, R.id.et_replace_key);
        target.rl_edit_auto_return = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_auto_return);
        target.iv_replace_all = (Element) bindHelper.findView(maxContext, o, R.id.iv_replace_all);
        target.iv_replace_single = (Element) bindHelper.findView(maxContext, o, R.id.iv_replace_single);
        target.iv_replace_cancel = (Element) bindHelper.findView(maxContext, o, R.id.iv_replace_cancel);
        // From here the lookups cover the editor area: the name and scale labels, the et_excel
        // input and its return, ok and cancel buttons.
        target.tv_name = (Element) bindHelper.findView(maxContext, o, R.id.tv_name);
        target.rl_sheet_box = (Element) bindHelper.findView(maxContext, o, R.id.rl_sheet_box);
        target.tv_scale = (Element) bindHelper.findView(maxContext, o, R.id.tv_scale);
        target.et_excel = (Element) bindHelper.findView(maxContext, o, R.id.et_excel);
        target.iv_return = (Element) bindHelper.findView(maxContext, o, R.id.iv_return);
        target.iv_ok = (Element) bindHelper.findView(maxContext, o, R.id.iv_ok);
        target.ll_main = (Element) bindHelper.findView(maxContext, o, R.id.ll_main);
        target.iv_cancel = (Element) bindHelper.findView(maxContext, o, R.id.iv_cancel);
        target.rl_editor_box = (Element) bindHelper.findView(maxContext, o, R.id.rl_editor_box);
        // The style panel follows. view_color and view_background are looked up separately from
        // their rl_edit_color and rl_edit_background containers, so each of those views gets its
        // own field.
        target.ll_style_box = (Element) bindHelper.findView(maxContext, o, R.id.ll_style_box);
        target.view_zegai = (Element) bindHelper.findView(maxContext, o, R.id.view_zegai);
        target.sv_edit_style = (Element) bindHelper.findView(maxContext, o, R.id.sv_edit_style);
        target.rl_edit_go = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_go);
        target.rl_edit_align_left = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_align_left);
        target.rl_edit_align_center = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_align_center);
        target.rl_edit_align_right = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_align_right);
        target.rl_edit_align_top = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_align_top);
        target.rl_edit_align_middle = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_align_middle);
        target.rl_edit_align_bottom = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_align_bottom);
        // Header actions are not contiguous: save, undo and redo sit here, while close and more
        // come near the end. Search for an id rather than assuming where it sits.
        target.rl_header_action_save = (Element) bindHelper.findView(maxContext, o, R.id.rl_header_action_save);
        target.rl_header_action_undo = (Element) bindHelper.findView(maxContext, o, R.id.rl_header_action_undo);
        target.rl_header_action_redo = (Element) bindHelper.findView(maxContext, o, R.id.rl_header_action_redo);
        target.rl_edit_bold = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_bold);
        target.rl_edit_fontsize = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_fontsize);
        target.rl_edit_italic = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_italic);
        target.rl_edit_underline = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_underline);
        target.view_background = (Element) bindHelper.findView(maxContext, o, R.id.view_background);
        target.view_color = (Element) bindHelper.findView(maxContext, o, R.id.view_color);
        target.rl_edit_color = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_color);
        target.rl_edit_background = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_background);
        target.rl_icon_box = (Element) bindHelper.findView(maxContext, o, R.id.rl_icon_box);
        target.rl_top_box = (Element) bindHelper.findView(maxContext, o, R.id.rl_top_box);
        target.rl_header_action_close = (Element) bindHelper.findView(maxContext, o, R.id.rl_header_action_close);
        target.rl_header_action_more = (Element) bindHelper.findView(maxContext, o, R.id.rl_header_action_more);
        target.rl_edit_menu = (Element) bindHelper.findView(maxContext, o, R.id.rl_edit_menu);
    }

    /**
     * Drops every reference that bind set, so the activity stops pointing at its views. Any code
     * that reads these fields afterwards gets null and must not dereference them.
     */
    public void unBind(T target) {
        target.rv_sheets = null;
        target.rl_header_action_search = null;
        target.sl_search = null;
        target.sl_replace = null;
        target.ll_search_box = null;
        target.iv_search_close = null;
        target.et_search_key = null;
        target.iv_search_cancel = null;
        target.iv_search_pre = null;
        target.iv_search_next = null;
        target.rl_replace_et_box = null;
        target.et_replace_key = null;
        target.rl_edit_auto_return = null;
        target.iv_replace_all = null;
        target.iv_replace_single = null;
        target.iv_replace_cancel = null;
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
        target.rl_edit_align_top = null;
        target.rl_edit_align_middle = null;
        target.rl_edit_align_bottom = null;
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
        target.rl_edit_menu = null;
    }

    /**
     * Untyped entry point that casts to T and forwards to the typed overload. An argument that is
     * not a SpreadEditActivity fails with a ClassCastException at the cast, and a null one fails
     * with a NullPointerException on the first field write.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

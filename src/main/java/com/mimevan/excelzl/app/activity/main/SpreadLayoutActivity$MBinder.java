/*
 * Connects the views of a SpreadLayoutActivity layout to the activity's Element fields and later
 * disconnects them. bind looks up each resource ID with bindHelper.findView against the given
 * source, casts the result to Element and stores it in one field. unBind sets exactly the same 49
 * fields back to null, in the same order, so a field added to or removed from bind needs the
 * matching change in unBind. The fields hold views only between bind and unBind; code that reads
 * them outside that window, such as the Runnable that passes et_excel to inputShow, sees null.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Generic over T, so the same binder serves SpreadLayoutActivity and its subclasses; because every
 * line assigns the activity's fields directly, those fields must stay accessible from this
 * package.
 */
public  class SpreadLayoutActivity$MBinder<T extends SpreadLayoutActivity> extends Object implements ViewBinder.Binder<T> {
    /**
     * Every lookup uses the same maxContext and source, so all 49 IDs are searched in the one view
     * tree that source stands for; if findView yields null for an ID, the cast lets the null
     * through and the field simply holds null.
     */
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object source, T activity){
        activity.spread_layout=((Element)bindHelper.findView(maxContext,source,R.id.tab_bar_home));
        activity.rv_sheets=((Element)bindHelper.findView(maxContext,source,R.id.sharesdk_agreement_dialog_reject_tv));
        activity.tv_scale=((Element)bindHelper.findView(maxContext,source,R.id.tv_vip_due));
        activity.rl_top_box=((Element)bindHelper.findView(maxContext,source,R.id.rv_sheets));
        activity.ll_search_box=((Element)bindHelper.findView(maxContext,source,R.id.ll_share));
        activity.iv_save=((Element)bindHelper.findView(maxContext,source,R.id.iv_search_close));
        activity.pb_saveloading=((Element)bindHelper.findView(maxContext,source,R.id.pic));
        activity.iv_cancel=((Element)bindHelper.findView(maxContext,source,R.id.iv_check));
        activity.iv_return=((Element)bindHelper.findView(maxContext,source,R.id.iv_search_cancel));
        activity.rl_edit_bold=((Element)bindHelper.findView(maxContext,source,R.id.rl_helper));
        activity.rl_edit_fontsize=((Element)bindHelper.findView(maxContext,source,R.id.rl_icon_box));
        activity.rl_edit_strickout_line=((Element)bindHelper.findView(maxContext,source,R.id.rl_info));
        activity.rl_edit_menu=((Element)bindHelper.findView(maxContext,source,R.id.rl_image));
        activity.rl_header_action_save=((Element)bindHelper.findView(maxContext,source,R.id.rl_share_wechat));
        activity.rl_header_action_undo=((Element)bindHelper.findView(maxContext,source,R.id.rl_taobao_loading));
        activity.rl_header_action_redo=((Element)bindHelper.findView(maxContext,source,R.id.rl_share_qq));
        activity.rl_header_action_search=((Element)bindHelper.findView(maxContext,source,R.id.rl_sheet_box));
        activity.iv_ok=((Element)bindHelper.findView(maxContext,source,R.id.iv_paytype_2));
        activity.sl_search=((Element)bindHelper.findView(maxContext,source,R.id.submit_area));
        activity.rl_header_action_close=((Element)bindHelper.findView(maxContext,source,R.id.rl_search_loading));
        activity.sl_replace=((Element)bindHelper.findView(maxContext,source,R.id.submenuarrow));
        activity.rl_replace_et_box=((Element)bindHelper.findView(maxContext,source,R.id.rv_lesson_item));
        activity.et_search_key=((Element)bindHelper.findView(maxContext,source,R.id.et_username));
        activity.iv_search_close=((Element)bindHelper.findView(maxContext,source,R.id.iv_select));
        activity.iv_search_pre=((Element)bindHelper.findView(maxContext,source,R.id.iv_tab_icon));
        activity.iv_search_next=((Element)bindHelper.findView(maxContext,source,R.id.iv_share_free));
        activity.iv_replace_cancel=((Element)bindHelper.findView(maxContext,source,R.id.iv_return));
        activity.et_replace_key=((Element)bindHelper.findView(maxContext,source,R.id.et_search_key));
        activity.iv_search_cancel=((Element)bindHelper.findView(maxContext,source,R.id.iv_search_pre));
        activity.iv_replace_single=((Element)bindHelper.findView(maxContext,source,R.id.iv_search));
        activity.iv_replace_all=((Element)bindHelper.findView(maxContext,source,R.id.iv_replace_single));
        activity.rl_icon_box=((Element)bindHelper.findView(maxContext,source,R.id.rl_user_info));
        activity.rl_edit_go=((Element)bindHelper.findView(maxContext,source,R.id.rl_icon_left));
        activity.rl_editor_box=((Element)bindHelper.findView(maxContext,source,R.id.rl_lesson_footer));
        activity.rl_sheet_box=((Element)bindHelper.findView(maxContext,source,R.id.rv_newuser_task));
        // et_excel is the element that SpreadLayoutActivity$39 hands to inputShow, so that
        // Runnable is only useful after this assignment has run.
        activity.et_excel=((Element)bindHelper.findView(maxContext,source,R.id.et_excel));
        activity.rl_edit_align_left=((Element)bindHelper.findView(maxContext,source,R.id.rl_header_action_more));
        activity.rl_edit_align_center=((Element)bindHelper.findView(maxContext,source,R.id.rl_header_action_close));
        activity.rl_edit_align_right=((Element)bindHelper.findView(maxContext,source,R.id.rl_header_action_save));
        activity.rl_edit_align_top=((Element)bindHelper.findView(maxContext,source,R.id.rl_header_action_search));
        activity.rl_edit_align_middle=((Element)bindHelper.findView(maxContext,source,R.id.rl_header_action_redo));
        activity.rl_edit_align_bottom=((Element)bindHelper.findView(maxContext,source,R.id.rl_header));
        activity.rl_edit_auto_return=((Element)bindHelper.findView(maxContext,source,R.id.rl_header_action_undo));
        activity.rl_edit_underline=((Element)bindHelper.findView(maxContext,source,R.id.rl_item));
        activity.rl_edit_italic=((Element)bindHelper.findView(maxContext,source,R.id.rl_icon_right));
        activity.rl_edit_color=((Element)bindHelper.findView(maxContext,source,R.id.rl_history_key_box));
        activity.rl_edit_background=((Element)bindHelper.findView(maxContext,source,R.id.rl_header_box));
        activity.rl_header_action_more=((Element)bindHelper.findView(maxContext,source,R.id.rl_search_temp));
        activity.tv_name=((Element)bindHelper.findView(maxContext,source,R.id.tv_scale));
    }

    /**
     * Untyped entry point: the cast to SpreadLayoutActivity throws ClassCastException for any
     * other target, while the cast to T is unchecked because of erasure; it then delegates to the
     * typed overload.
     */
    public void unBind(Object target){
        this.unBind((T)(SpreadLayoutActivity)target);
    }
    /**
     * Drops the activity's references to every view stored by bind; calling it more than once does
     * no harm, since each line only assigns null.
     */
    public void unBind(T activity){
        activity.spread_layout=(null);
        activity.rv_sheets=(null);
        activity.tv_scale=(null);
        activity.rl_top_box=(null);
        activity.ll_search_box=(null);
        activity.iv_save=(null);
        activity.pb_saveloading=(null);
        activity.iv_cancel=(null);
        activity.iv_return=(null);
        activity.rl_edit_bold=(null);
        activity.rl_edit_fontsize=(null);
        activity.rl_edit_strickout_line=(null);
        activity.rl_edit_menu=(null);
        activity.rl_header_action_save=(null);
        activity.rl_header_action_undo=(null);
        activity.rl_header_action_redo=(null);
        activity.rl_header_action_search=(null);
        activity.iv_ok=(null);
        activity.sl_search=(null);
        activity.rl_header_action_close=(null);
        activity.sl_replace=(null);
        activity.rl_replace_et_box=(null);
        activity.et_search_key=(null);
        activity.iv_search_close=(null);
        activity.iv_search_pre=(null);
        activity.iv_search_next=(null);
        activity.iv_replace_cancel=(null);
        activity.et_replace_key=(null);
        activity.iv_search_cancel=(null);
        activity.iv_replace_single=(null);
        activity.iv_replace_all=(null);
        activity.rl_icon_box=(null);
        activity.rl_edit_go=(null);
        activity.rl_editor_box=(null);
        activity.rl_sheet_box=(null);
        // From here on, a SpreadLayoutActivity$39 that runs would pass null to inputShow.
        activity.et_excel=(null);
        activity.rl_edit_align_left=(null);
        activity.rl_edit_align_center=(null);
        activity.rl_edit_align_right=(null);
        activity.rl_edit_align_top=(null);
        activity.rl_edit_align_middle=(null);
        activity.rl_edit_align_bottom=(null);
        activity.rl_edit_auto_return=(null);
        activity.rl_edit_underline=(null);
        activity.rl_edit_italic=(null);
        activity.rl_edit_color=(null);
        activity.rl_edit_background=(null);
        activity.rl_header_action_more=(null);
        activity.tv_name=(null);
    }
}

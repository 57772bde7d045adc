/*
 * Follows the same binding pattern as the edit screen's binder, for the eight location rows of
 * SpreadImportActivity. bind looks up each row by resource id and casts it to Element, and unBind
 * nulls the same eight fields.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadImportActivity$MBinder<T extends SpreadImportActivity> implements ViewBinder.Binder<T> {
    /**
     * Each lookup runs against root object o. A view that is not an Element stops binding with a
     * ClassCastException at that line, and the later rows stay unset.
     */
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object o, T target) {
        target.rl_action_phone_search = (Element) bindHelper.findView(maxContext, o, R.id.rl_action_phone_search);
        target.rl_action_phone = (Element) bindHelper.findView(maxContext, o, R.id.rl_action_phone);
        target.rl_action_document = (Element) bindHelper.findView(maxContext, o, R.id.rl_action_document);
        target.rl_action_download = (Element) bindHelper.findView(maxContext, o, R.id.rl_action_download);
        target.rl_action_wx = (Element) bindHelper.findView(maxContext, o, R.id.rl_action_wx);
        target.rl_action_wx_download = (Element) bindHelper.findView(maxContext, o, R.id.rl_action_wx_download);
        target.rl_action_QQ = (Element) bindHelper.findView(maxContext, o, R.id.rl_action_QQ);
        target.rl_action_TIM = (Element) bindHelper.findView(maxContext, o, R.id.rl_action_TIM);
    }

    public void unBind(T target) {
        target.rl_action_phone_search = null;
        target.rl_action_phone = null;
        target.rl_action_document = null;
        target.rl_action_download = null;
        target.rl_action_wx = null;
        target.rl_action_wx_download = null;
        target.rl_action_QQ = null;
        target.rl_action_TIM = null;
    }

    /**
     * Casts the untyped target to T and delegates, so any argument that is not a
     * SpreadImportActivity fails at the cast.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

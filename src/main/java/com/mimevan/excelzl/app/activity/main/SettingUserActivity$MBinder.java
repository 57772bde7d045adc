/*
 * Wires the views of the account settings screen into the activity's Element fields, and clears
 * them again. bind looks up each view by its resource id under the given root through the helper
 * and stores it in the matching field. unBind(T) sets the same thirteen fields to null, and
 * unBind(Object) forwards to it.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SettingUserActivity$MBinder<T extends SettingUserActivity> implements ViewBinder.Binder<T>{
    @Override
    public void bind(MaxContext max, ViewBinder.BindHelper helper, Object rootView, T activity) {
        // Each lookup result is cast to Element, so a view that comes back as any other type fails
        // here with a ClassCastException.
        activity.rl_action_avatar = (Element)helper.findView(max, rootView, R.id.rl_action_avatar);
        activity.iv_avatar = (Element)helper.findView(max, rootView, R.id.iv_avatar);
        activity.ll_password = (Element)helper.findView(max, rootView, R.id.ll_password);
        activity.rl_action_nickname = (Element)helper.findView(max, rootView, R.id.rl_action_nickname);
        activity.tv_nickname = (Element)helper.findView(max, rootView, R.id.tv_nickname);
        activity.rl_action_phone = (Element)helper.findView(max, rootView, R.id.rl_action_phone);
        activity.tv_phone = (Element)helper.findView(max, rootView, R.id.tv_phone);
        activity.rl_action_email = (Element)helper.findView(max, rootView, R.id.rl_action_email);
        activity.tv_email = (Element)helper.findView(max, rootView, R.id.tv_email);
        activity.rl_action_password = (Element)helper.findView(max, rootView, R.id.rl_action_password);
        activity.rl_action_delete_user = (Element)helper.findView(max, rootView, R.id.rl_action_delete_user);
        activity.rl_action_change_user = (Element)helper.findView(max, rootView, R.id.rl_action_change_user);
        activity.rl_action_logout = (Element)helper.findView(max, rootView, R.id.rl_action_logout);
    }


    /**
     * Keep this list in step with bind: a field bound there but not cleared here keeps its view
     * reference after unbinding.
     */
    public void unBind(T activity) {
        activity.rl_action_avatar = null;
        activity.iv_avatar = null;
        activity.ll_password = null;
        activity.rl_action_nickname = null;
        activity.tv_nickname = null;
        activity.rl_action_phone = null;
        activity.tv_phone = null;
        activity.rl_action_email = null;
        activity.tv_email = null;
        activity.rl_action_password = null;
        activity.rl_action_delete_user = null;
        activity.rl_action_change_user = null;
        activity.rl_action_logout = null;
    }


    /**
     * The argument is cast straight to SettingUserActivity, so despite its name it must be the
     * activity itself and not a view.
     */
    public void unBind(Object rootView) {
        unBind((T)(SettingUserActivity)rootView);
    }
}

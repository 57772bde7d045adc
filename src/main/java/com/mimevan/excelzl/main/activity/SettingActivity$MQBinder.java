/*
 * Fills SettingActivity's twelve view fields from the settings layout on bind and nulls the same
 * twelve on unBind, so the activity's click handlers and refresh methods can only use them between
 * those two calls.
 */
package com.mimevan.excelzl.main.activity;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class SettingActivity$MQBinder<T extends SettingActivity> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager $, MQBinderManager.MQBinderSource source, Object dynamic, T obj) {
        // Each view is looked up by id through the supplied source with $ and dynamic and then
        // cast to ProElement; every statement fills its own field, so none depends on another.
        obj.rl_action_setting_user = (ProElement)source.findView($, dynamic, R.id.rl_action_setting_user);
        obj.rl_action_cache = (ProElement)source.findView($, dynamic, R.id.rl_action_cache);
        obj.tv_cache = (ProElement)source.findView($, dynamic, R.id.tv_cache);
        obj.iv_avatar = (ProElement)source.findView($, dynamic, R.id.iv_avatar);
        obj.tv_app_version = (ProElement)source.findView($, dynamic, R.id.tv_app_version);
        obj.ll_user = (ProElement)source.findView($, dynamic, R.id.ll_user);
        obj.ll_user_setting = (ProElement)source.findView($, dynamic, R.id.ll_user_setting);
        obj.rl_action_change_user = (ProElement)source.findView($, dynamic, R.id.rl_action_change_user);
        obj.rl_action_logout = (ProElement)source.findView($, dynamic, R.id.rl_action_logout);
        obj.rl_action_switch_cache = (ProElement)source.findView($, dynamic, R.id.rl_action_switch_cache);
        obj.tv_switch_cache = (ProElement)source.findView($, dynamic, R.id.tv_switch_cache);
        obj.rl_action_check_version = (ProElement)source.findView($, dynamic, R.id.rl_action_check_version);
    }

    @Override
    public void unBind(T obj) {
        // unBind needs no layout or source; it only drops the activity's references to the views.
        obj.rl_action_setting_user = null;
        obj.rl_action_cache = null;
        obj.tv_cache = null;
        obj.iv_avatar = null;
        obj.tv_app_version = null;
        obj.ll_user = null;
        obj.ll_user_setting = null;
        obj.rl_action_change_user = null;
        obj.rl_action_logout = null;
        obj.rl_action_switch_cache = null;
        obj.tv_switch_cache = null;
        obj.rl_action_check_version = null;
    }
}

/*
 * Copies the views of the settings screen into the matching Element fields of a SettingActivity,
 * and clears them again. bind looks up each resource id under the root r through the helper and
 * casts the result to Element, while unBind sets the same fifteen fields back to null. The
 * activity's handlers dereference these fields, so bind has to run before they are used.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SettingActivity$MBinder<T extends SettingActivity> implements ViewBinder.Binder<T> {
  /**
   * Each field is assigned from the view whose id has the same name, so renaming either the id or
   * the field means changing this line too.
   */
  public void bind(MaxContext c, ViewBinder.BindHelper h, Object r, T t) {
    t.rl_action_setting_user = (Element) h.findView(c, r, R.id.rl_action_setting_user);
    t.rl_action_cache = (Element) h.findView(c, r, R.id.rl_action_cache);
    t.tv_cache = (Element) h.findView(c, r, R.id.tv_cache);
    t.iv_avatar = (Element) h.findView(c, r, R.id.iv_avatar);
    t.tv_app_version = (Element) h.findView(c, r, R.id.tv_app_version);
    t.ll_user = (Element) h.findView(c, r, R.id.ll_user);
    t.ll_user_setting = (Element) h.findView(c, r, R.id.ll_user_setting);
    t.rl_action_change_user = (Element) h.findView(c, r, R.id.rl_action_change_user);
    t.rl_action_logout = (Element) h.findView(c, r, R.id.rl_action_logout);
    t.rl_action_switch_cache = (Element) h.findView(c, r, R.id.rl_action_switch_cache);
    t.tv_switch_cache = (Element) h.findView(c, r, R.id.tv_switch_cache);
    t.rl_action_check_version = (Element) h.findView(c, r, R.id.rl_action_check_version);
    t.ll_action_cache2 = (Element) h.findView(c, r, R.id.ll_action_cache2);
    t.rl_action_cache2 = (Element) h.findView(c, r, R.id.rl_action_cache2);
    t.tv_cache2 = (Element) h.findView(c, r, R.id.tv_cache2);
  }

  /**
   * Drops every reference that bind set, so the activity no longer holds the views after
   * unbinding.
   */
  public void unBind(T t) {
    t.rl_action_setting_user = null;
    t.rl_action_cache = null;
    t.tv_cache = null;
    t.iv_avatar = null;
    t.tv_app_version = null;
    t.ll_user = null;
    t.ll_user_setting = null;
    t.rl_action_change_user = null;
    t.rl_action_logout = null;
    t.rl_action_switch_cache = null;
    t.tv_switch_cache = null;
    t.rl_action_check_version = null;
    t.ll_action_cache2 = null;
    t.rl_action_cache2 = null;
    t.tv_cache2 = null;
  }
}

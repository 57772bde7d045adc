/*
 * Copies 32 views from a MyFragment layout into the fragment's Element fields, and clears them
 * again. bind looks up each field by its layout id through the helper, and unBind sets the same
 * fields back to null. MyFragment.onInit uses several of these fields without a null check, so
 * bind has to run before it. MyFragment.updateUserInfo treats a null tvUserName as "not bound" and
 * returns early, which relies on unBind clearing that field.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * T is bounded by MyFragment, so one binder serves MyFragment and any subclass. The fields are
 * assigned directly, so they have to stay visible within this package.
 */
public class MyFragment$MBinder<T extends MyFragment> implements ViewBinder.Binder<T> {
  @Override
  public void bind(MaxContext context, ViewBinder.BindHelper helper, Object sourceObject,
      T bindObject) {
    // Each lookup casts the helper's result to Element, so an id that resolves to anything other
    // than an Element fails here with a ClassCastException.
    bindObject.ll_header_info_box = (Element) helper.findView(context, sourceObject, R.id.ll_header_info_box);
    bindObject.ll_header_box = (Element) helper.findView(context, sourceObject, R.id.ll_header_box);
    // The field name does not follow the id here: rlUserInfo is bound to R.id.rl_user_info. Keep
    // the pairing if either name is renamed.
    bindObject.rlUserInfo = (Element) helper.findView(context, sourceObject, R.id.rl_user_info);
    bindObject.ll_action_coin_recharge = (Element) helper.findView(context, sourceObject, R.id.ll_action_coin_recharge);
    bindObject.rl_action_coin_recharge = (Element) helper.findView(context, sourceObject, R.id.rl_action_coin_recharge);
    // Several fields, such as ivAvatar, tvUserName and llVip, use camelCase names, while their ids
    // use snake_case.
    bindObject.ivAvatar = (Element) helper.findView(context, sourceObject, R.id.iv_avatar);
    bindObject.vip_image = (Element) helper.findView(context, sourceObject, R.id.vip_image);
    bindObject.tvUserName = (Element) helper.findView(context, sourceObject, R.id.tv_user_name);
    bindObject.ivVip = (Element) helper.findView(context, sourceObject, R.id.iv_vip);
    bindObject.rl_action_vip = (Element) helper.findView(context, sourceObject, R.id.rl_action_vip);
    bindObject.tvVip = (Element) helper.findView(context, sourceObject, R.id.tv_vip);
    bindObject.tvUserDescript = (Element) helper.findView(context, sourceObject, R.id.tv_user_descript);
    bindObject.tvAppVersion = (Element) helper.findView(context, sourceObject, R.id.tv_app_version);
    bindObject.llVip = (Element) helper.findView(context, sourceObject, R.id.ll_vip);
    bindObject.ll_action_coin_change = (Element) helper.findView(context, sourceObject, R.id.ll_action_coin_change);
    bindObject.rl_action_coin_change = (Element) helper.findView(context, sourceObject, R.id.rl_action_coin_change);
    bindObject.rl_action_task = (Element) helper.findView(context, sourceObject, R.id.rl_action_task);
    bindObject.rl_action_myorder = (Element) helper.findView(context, sourceObject, R.id.rl_action_myorder);
    bindObject.rl_action_history = (Element) helper.findView(context, sourceObject, R.id.rl_action_history);
    bindObject.rl_action_share_app = (Element) helper.findView(context, sourceObject, R.id.rl_action_share_app);
    bindObject.rl_action_store_review = (Element) helper.findView(context, sourceObject, R.id.rl_action_store_review);
    bindObject.rl_action_fankui = (Element) helper.findView(context, sourceObject, R.id.rl_action_fankui);
    bindObject.rl_action_setting = (Element) helper.findView(context, sourceObject, R.id.rl_action_setting);
    bindObject.ll_header_action_creator = (Element) helper.findView(context, sourceObject, R.id.ll_header_action_creator);
    bindObject.rl_action_about = (Element) helper.findView(context, sourceObject, R.id.rl_action_about);
    bindObject.tv_my_gold = (Element) helper.findView(context, sourceObject, R.id.tv_my_gold);
    bindObject.tv_my_collect = (Element) helper.findView(context, sourceObject, R.id.tv_my_collect);
    bindObject.tv_my_post = (Element) helper.findView(context, sourceObject, R.id.tv_my_post);
    bindObject.ll_header_action_gold = (Element) helper.findView(context, sourceObject, R.id.ll_header_action_gold);
    bindObject.ll_header_action_collection = (Element) helper.findView(context, sourceObject, R.id.ll_header_action_collection);
    bindObject.rl_action_commission = (Element) helper.findView(context, sourceObject, R.id.rl_action_commission);
    // This id differs from the rl_action_store_review lookup above by its prefix. Both views are
    // bound, but MyFragment attaches a click handler only to the rl_ one.
    bindObject.ll_action_store_review = (Element) helper.findView(context, sourceObject, R.id.ll_action_store_review);
  }

  /**
   * Nulls exactly the 32 fields that bind sets, one for one. A field added to bind needs a
   * matching line here, or it keeps its view after unbinding.
   */
  public void unBind(T bindObject) {
    bindObject.ll_header_info_box = null;
    bindObject.ll_header_box = null;
    bindObject.rlUserInfo = null;
    bindObject.ll_action_coin_recharge = null;
    bindObject.rl_action_coin_recharge = null;
    bindObject.ivAvatar = null;
    bindObject.vip_image = null;
    bindObject.tvUserName = null;
    bindObject.ivVip = null;
    bindObject.rl_action_vip = null;
    bindObject.tvVip = null;
    bindObject.tvUserDescript = null;
    bindObject.tvAppVersion = null;
    bindObject.llVip = null;
    bindObject.ll_action_coin_change = null;
    bindObject.rl_action_coin_change = null;
    bindObject.rl_action_task = null;
    bindObject.rl_action_myorder = null;
    bindObject.rl_action_history = null;
    bindObject.rl_action_share_app = null;
    bindObject.rl_action_store_review = null;
    bindObject.rl_action_fankui = null;
    bindObject.rl_action_setting = null;
    bindObject.ll_header_action_creator = null;
    bindObject.rl_action_about = null;
    bindObject.tv_my_gold = null;
    bindObject.tv_my_collect = null;
    bindObject.tv_my_post = null;
    bindObject.ll_header_action_gold = null;
    bindObject.ll_header_action_collection = null;
    bindObject.rl_action_commission = null;
    bindObject.ll_action_store_review = null;
  }

  @Override
  public void unBind(Object bindObject) {
    // Under erasure this cast becomes a cast to MyFragment, so an object of any other type throws
    // ClassCastException before any field is touched.
    unBind((T) bindObject);
  }
}

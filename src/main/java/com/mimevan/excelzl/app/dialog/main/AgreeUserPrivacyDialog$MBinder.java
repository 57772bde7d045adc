/*
 * Binds the view elements of AgreeUserPrivacyDialog: bind looks up each layout id through the
 * BindHelper and stores the result, cast to Element, in the matching field of the target. unBind
 * clears the same nine fields so the dialog no longer holds the views.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

@SuppressWarnings("unchecked")
public class AgreeUserPrivacyDialog$MBinder<T extends com.mimevan.excelzl.app.dialog.main.AgreeUserPrivacyDialog> implements ViewBinder.Binder<T> {
  /**
   * Each lookup goes through the caller passed in, so every id must exist in the views that caller
   * supplies, and findView must return an Element for each one or the cast fails.
   */
  @Override
  public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object caller,
      T target) {
    target.tv_user = (Element) helper.findView(maxContext, caller, R.id.tv_user);
    target.tv_privacy = (Element) helper.findView(maxContext, caller, R.id.tv_privacy);
    target.btn_no_agree = (Element) helper.findView(maxContext, caller, R.id.btn_no_agree);
    target.btn_agree = (Element) helper.findView(maxContext, caller, R.id.btn_agree);
    target.ll_privacy = (Element) helper.findView(maxContext, caller, R.id.ll_privacy);
    target.ll_home = (Element) helper.findView(maxContext, caller, R.id.ll_home);
    target.iv_back = (Element) helper.findView(maxContext, caller, R.id.iv_back);
    target.tv_title = (Element) helper.findView(maxContext, caller, R.id.tv_title);
    target.uc_title = (Element) helper.findView(maxContext, caller, R.id.uc_title);
  }

  public void unBind(T target) {
    target.tv_user = null;
    target.tv_privacy = null;
    target.btn_no_agree = null;
    target.btn_agree = null;
    target.ll_privacy = null;
    target.ll_home = null;
    target.iv_back = null;
    target.tv_title = null;
    target.uc_title = null;
  }
}

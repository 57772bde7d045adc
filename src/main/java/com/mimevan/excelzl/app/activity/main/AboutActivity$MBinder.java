/*
 * Copies views from the layout into AboutActivity's package-private Element fields. bind looks up
 * each id through the finder and casts the result to Element; unBind sets the same six fields back
 * to null so the activity no longer holds the views. The Object overload lets callers without the
 * type parameter unbind through an unchecked cast.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the views of AboutActivity's layout to its Element fields by id; unBind clears them.
 */
public class AboutActivity$MBinder<T extends AboutActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        // Each field has the same name as its id. A new view needs a line here and a matching one
        // in unBind.
        target.tv_app_name = (Element) finder.find(maxContext, source, R.id.tv_app_name);
        target.tv_version = (Element) finder.find(maxContext, source, R.id.tv_version);
        target.tv_company = (Element) finder.find(maxContext, source, R.id.tv_company);
        target.rl_action_user = (Element) finder.find(maxContext, source, R.id.rl_action_user);
        target.rl_action_privacy = (Element) finder.find(maxContext, source, R.id.rl_action_privacy);
        target.rl_action_feedback = (Element) finder.find(maxContext, source, R.id.rl_action_feedback);
    }

    public void unBind(T target) {
        target.tv_app_name = null;
        target.tv_version = null;
        target.tv_company = null;
        target.rl_action_user = null;
        target.rl_action_privacy = null;
        target.rl_action_feedback = null;
    }

    public void unBind(Object target) {
        unBind((T) target);
    }
}

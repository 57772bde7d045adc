/*
 * Connects SpreadSaveAsActivity's four Element fields to the views whose resource IDs carry the
 * same names, looked up through bindHelper.findView on the given source, and resets those four
 * fields to null in unBind. The Object overload of unBind casts its target to
 * SpreadSaveAsActivity, throwing ClassCastException for anything else, before delegating.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public  class SpreadSaveAsActivity$MBinder<T extends SpreadSaveAsActivity> extends Object implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object source, T activity){
        // onInit writes the free-space text into this element, so it has to be bound by then.
        activity.tv_use_able_length=((Element)bindHelper.findView(maxContext,source,R.id.tv_use_able_length));
        activity.rl_action_save_cloud=((Element)bindHelper.findView(maxContext,source,R.id.rl_action_save_cloud));
        activity.tv_cloud_desp=((Element)bindHelper.findView(maxContext,source,R.id.tv_cloud_desp));
        activity.rl_action_save_mobile=((Element)bindHelper.findView(maxContext,source,R.id.rl_action_save_mobile));
    }

    public void unBind(Object target){
        this.unBind((T)(SpreadSaveAsActivity)target);
    }
    public void unBind(T activity){
        activity.tv_use_able_length=(null);
        activity.rl_action_save_cloud=(null);
        activity.tv_cloud_desp=(null);
        activity.rl_action_save_mobile=(null);
    }
}

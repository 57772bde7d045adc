/*
 * Fills the four fields of a SpreadV1SaveAsActivity by resource id through the bind helper, and
 * each field takes the element whose id appears on its line, so field names and ids differ. unBind
 * nulls the same four fields.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadV1SaveAsActivity$MBinder<T extends SpreadV1SaveAsActivity> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object object, T instance) {
        instance.tv_use_able_length = (Element) bindHelper.findView(maxContext, object, R.id.view_shadow);
        instance.rl_action_save_cloud = (Element) bindHelper.findView(maxContext, object, R.id.rl_bg_main_box);
        instance.tv_cloud_desp = (Element) bindHelper.findView(maxContext, object, R.id.tv_ext);
        instance.rl_action_save_mobile = (Element) bindHelper.findView(maxContext, object, R.id.rl_bottom_box);
    }

    /**
     * Drops every reference that bind assigned.
     */
    public void unBind(T instance) {
        instance.tv_use_able_length = null;
        instance.rl_action_save_cloud = null;
        instance.tv_cloud_desp = null;
        instance.rl_action_save_mobile = null;
    }
}

/*
 * Wires and releases the six Element fields of ServiceCustomerActivity: bind assigns each field
 * what helper.findElement returns for the R.id of the same name, and unBind nulls the same six
 * fields.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class ServiceCustomerActivity$MBinder<T extends ServiceCustomerActivity> implements ViewBinder.Binder<T> {
    public void unBind(T target) {
        target.rl_action_connect_qqkefu = null;
        target.tv_qq = null;
        target.rl_action_weixin = null;
        target.tv_weixin = null;
        target.rl_action_email = null;
        target.tv_email = null;
    }

    /**
     * Untyped entry point; the unchecked cast throws ClassCastException for a target that is not a
     * ServiceCustomerActivity.
     */
    public void unBind(Object target) {
        unBind((T)target);
    }

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object o, T target) {
        target.rl_action_connect_qqkefu = (Element)helper.findElement(maxContext, o,R.id.rl_action_connect_qqkefu);
        target.tv_qq = (Element)helper.findElement(maxContext, o,R.id.tv_qq);
        target.rl_action_weixin = (Element)helper.findElement(maxContext, o,R.id.rl_action_weixin);
        target.tv_weixin = (Element)helper.findElement(maxContext, o,R.id.tv_weixin);
        target.rl_action_email = (Element)helper.findElement(maxContext, o,R.id.rl_action_email);
        target.tv_email = (Element)helper.findElement(maxContext, o,R.id.tv_email);
    }
}

/*
 * Fills SettingAccountActivity's six view fields from the layout on bind and nulls the same six on
 * unBind, so the activity can only use them between those two calls.
 */
package com.mimevan.excelzl.main.activity;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class SettingAccountActivity$MQBinder<T extends SettingAccountActivity> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager $, MQBinderManager.MQBinderSource source, Object dynamic, T obj) {
        // Each lookup goes through the supplied source with $ and dynamic, and the result is cast
        // to ProElement, so a found object of another type fails with a ClassCastException here.
        obj.ll_password = (ProElement)source.findView($, dynamic, R.id.ll_password);
        obj.et_password = (ProElement)source.findView($, dynamic, R.id.et_password);
        obj.et_re_password = (ProElement)source.findView($, dynamic, R.id.et_re_password);
        obj.et_account = (ProElement)source.findView($, dynamic, R.id.et_account);
        obj.iv_clear = (ProElement)source.findView($, dynamic, R.id.iv_clear);
        obj.tv_tip = (ProElement)source.findView($, dynamic, R.id.tv_tip);
    }

    @Override
    public void unBind(T obj) {
        obj.ll_password = null;
        obj.et_password = null;
        obj.et_re_password = null;
        obj.et_account = null;
        obj.iv_clear = null;
        obj.tv_tip = null;
    }
}

/*
 * Fills SettingNicknameActivity's name field and clear icon from the layout on bind and nulls both
 * on unBind; each lookup goes through the supplied source and is cast to ProElement.
 */
package com.mimevan.excelzl.main.activity;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class SettingNicknameActivity$MQBinder<T extends SettingNicknameActivity> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager $, MQBinderManager.MQBinderSource source, Object dynamic, T obj) {
        obj.et_name = (ProElement)source.findView($, dynamic, R.id.et_name);
        obj.iv_clear = (ProElement)source.findView($, dynamic, R.id.iv_clear);
    }

    @Override
    public void unBind(T obj) {
        obj.et_name = null;
        obj.iv_clear = null;
    }
}

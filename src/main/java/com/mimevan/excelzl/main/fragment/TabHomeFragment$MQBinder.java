/*
 * Binds TabHomeFragment's content and rl_main fields by view id through the MQ binder source,
 * casting each to ProElement. unBind clears both fields so the fragment holds no view references
 * afterwards.
 */
package com.mimevan.excelzl.main.fragment;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class TabHomeFragment$MQBinder<T extends TabHomeFragment> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager mq, MQBinderManager.MQBinderSource source, Object target, T finder) {
        finder.content = (ProElement) source.findView(mq, target, R.id.content);
        finder.rl_main = (ProElement) source.findView(mq, target, R.id.rl_main);
    }
    @Override
    public void unBind(T finder) {
        finder.content = null;
        finder.rl_main = null;
    }
}

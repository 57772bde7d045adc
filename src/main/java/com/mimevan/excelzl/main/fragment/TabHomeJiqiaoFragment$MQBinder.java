/*
 * Binds TabHomeJiqiaoFragment's four view fields (cv_main, iv_share, iv_collection, rl_jiqiao_box)
 * by view id, casting each to ProElement. unBind sets all four back to null so the fragment keeps
 * no view references after it is torn down.
 */
package com.mimevan.excelzl.main.fragment;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class TabHomeJiqiaoFragment$MQBinder<T extends TabHomeJiqiaoFragment> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager mq, MQBinderManager.MQBinderSource source, Object target, T finder) {
        finder.cv_main = (ProElement) source.findView(mq, target, R.id.cv_main);
        finder.iv_share = (ProElement) source.findView(mq, target, R.id.iv_share);
        finder.iv_collection = (ProElement) source.findView(mq, target, R.id.iv_collection);
        finder.rl_jiqiao_box = (ProElement) source.findView(mq, target, R.id.rl_jiqiao_box);
    }
    @Override
    public void unBind(T finder) {
        finder.cv_main = null;
        finder.iv_share = null;
        finder.iv_collection = null;
        finder.rl_jiqiao_box = null;
    }
}

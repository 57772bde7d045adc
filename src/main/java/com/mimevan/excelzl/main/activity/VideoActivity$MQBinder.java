/*
 * Fills the view fields of a VideoActivity by looking up each layout id through the given binder
 * source, and sets the same fields back to null on unbind. Its field list matches the
 * MQBindElement fields declared in VideoActivity, so a bound view added there needs a line in both
 * methods here.
 */
package com.mimevan.excelzl.main.activity;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class VideoActivity$MQBinder<T extends VideoActivity> implements MQBinderManager.MQBinder<T> {
    @Override
    public void bind(MQManager $, MQBinderManager.MQBinderSource source, Object obj, T target) {
        // Each lookup result is cast to ProElement, so a non-null element of another type for any
        // of these ids throws ClassCastException.
        target.tab_bar_main = (ProElement) source.findView($, obj, R.id.tab_bar_main);
        target.rl_main = (ProElement) source.findView($, obj, R.id.rl_main);
        target.iv_back = (ProElement) source.findView($, obj, R.id.iv_back);
        target.ll_share = (ProElement) source.findView($, obj, R.id.ll_share);
        target.ll_collect = (ProElement) source.findView($, obj, R.id.ll_collect);
        target.iv_collect = (ProElement) source.findView($, obj, R.id.iv_collect);
        target.tv_hits = (ProElement) source.findView($, obj, R.id.tv_hits);
        target.tv_collect = (ProElement) source.findView($, obj, R.id.tv_collect);
        target.tv_title = (ProElement) source.findView($, obj, R.id.tv_title);
    }

    @Override
    public void unBind(T target) {
        // Drops every reference set in bind, so after unbinding the activity no longer holds any
        // looked-up element.
        target.tab_bar_main = null;
        target.rl_main = null;
        target.iv_back = null;
        target.ll_share = null;
        target.ll_collect = null;
        target.iv_collect = null;
        target.tv_hits = null;
        target.tv_collect = null;
        target.tv_title = null;
    }
}

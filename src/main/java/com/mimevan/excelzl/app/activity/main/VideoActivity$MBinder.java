/*
 * Fills the video screen's view fields by looking up each layout id through the binding helper and
 * casting the result to Element. unBind sets the same nine fields back to null, so the activity
 * stops holding the looked-up elements.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class VideoActivity$MBinder<T extends VideoActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object $, T target) {
        // Each field is filled from the view id of the same name, so adding a view means adding a
        // line here and a matching null in unBind.
        target.tab_bar_main = (Element) helper.find(maxContext, $, R.id.tab_bar_main);
        target.rl_main = (Element) helper.find(maxContext, $, R.id.rl_main);
        target.iv_back = (Element) helper.find(maxContext, $, R.id.iv_back);
        target.ll_share = (Element) helper.find(maxContext, $, R.id.ll_share);
        target.ll_collect = (Element) helper.find(maxContext, $, R.id.ll_collect);
        target.iv_collect = (Element) helper.find(maxContext, $, R.id.iv_collect);
        target.tv_hits = (Element) helper.find(maxContext, $, R.id.tv_hits);
        target.tv_collect = (Element) helper.find(maxContext, $, R.id.tv_collect);
        target.tv_title = (Element) helper.find(maxContext, $, R.id.tv_title);
    }

    public void unBind(T target) {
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

    /**
     * The untyped overload casts to T, which erases to VideoActivity, so any other argument fails
     * with ClassCastException before a field is cleared.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}

/*
 * Copies three layout elements into the activity's rlMain, tvEmpty and rvMain fields when bind
 * runs, looking each one up by resource id through the helper and casting it to Element. unBind
 * clears those same fields.
 */
package com.mimevan.excelzl.app.activity.main;

// Binds the activity's view fields to their layout elements
public class CollectionActivity$MBinder<T extends CollectionActivity> implements max.main.manager.ViewBinder.Binder<T> {

    @Override
    public void bind(final max.main.MaxContext maxContext,final  max.main.manager.ViewBinder.BindHelper helper, Object source,final T target) {
        target.rlMain = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.rl_main);
        target.tvEmpty = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.tv_empty);
        target.rvMain = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.rv_main);
    }

    /**
     * unBind nulls exactly the three fields bind assigned, so any use of them after unbinding
     * finds null.
     */
    public void unBind(T target) {
        target.rlMain = null;
        target.tvEmpty = null;
        target.rvMain = null;
    }
}

/*
 * Looks up the tab bar by resource id into the activity's tab_bar_main field when bind runs, and
 * clears that field in unBind.
 */
package com.mimevan.excelzl.app.activity.main;

// Binds the activity's view fields to their layout elements
public class CommissionCustomerActivity$MBinder<T extends CommissionCustomerActivity> implements max.main.manager.ViewBinder.Binder<T> {

    @Override
    public void bind(final max.main.MaxContext maxContext,final  max.main.manager.ViewBinder.BindHelper helper, Object source,final T target) {
        target.tab_bar_main = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.tab_bar_main);
    }

    public void unBind(T target) {
        target.tab_bar_main = null;
    }
}

/*
 * Looks up the QR code image element by resource id into the activity's pic field when bind runs,
 * and clears that field in unBind.
 */
package com.mimevan.excelzl.app.activity.main;

// Binds the activity's view fields to their layout elements
public class CommissionErcodeActivity$MBinder<T extends CommissionErcodeActivity> implements max.main.manager.ViewBinder.Binder<T> {

    @Override
    public void bind(final max.main.MaxContext maxContext,final  max.main.manager.ViewBinder.BindHelper helper, Object source,final T target) {
        target.pic = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.pic);
    }

    public void unBind(T target) {
        target.pic = null;
    }
}

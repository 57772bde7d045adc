/*
 * Binds the four view fields of a SpreadToImageActivity by looking up each layout id through the
 * bind helper and casting the result to Element, and clears the same four fields again in unBind.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SpreadToImageActivity$MBinder<T extends SpreadToImageActivity> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object object, T instance) {
        instance.iv_img = (Element) bindHelper.findView(maxContext, object, R.id.iv_img);
        instance.btn_save_alumb = (Element) bindHelper.findView(maxContext, object, R.id.btn_save_alumb);
        instance.btn_share = (Element) bindHelper.findView(maxContext, object, R.id.btn_share);
        instance.btn_remove_xy = (Element) bindHelper.findView(maxContext, object, R.id.btn_remove_xy);
    }

    /**
     * Nulls every field that bind set, so the activity no longer holds its view elements once
     * unbinding is done.
     */
    public void unBind(T instance) {
        instance.iv_img = null;
        instance.btn_save_alumb = null;
        instance.btn_share = null;
        instance.btn_remove_xy = null;
    }
}

/*
 * Connects SpreadV1FileInfoDialog's five text Elements to views in its layout and clears them
 * again. bind fills the fields through the BindHelper's resource-id lookup; unBind sets each one
 * back to null.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

// Binds the dialog's elements to their views by resource id.
public class SpreadV1FileInfoDialog$MBinder<T extends SpreadV1FileInfoDialog> implements ViewBinder.Binder<T> {

    /**
     * The dialog's onCreate writes text into all five fields, so each lookup here must succeed
     * before that runs.
     */
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper ba, Object source, T instance) {
        instance.tv_name = (Element) ba.findElement(maxContext, source, R.id.tv_scale);


        instance.tv_size = (Element) ba.findElement(maxContext, source, R.id.tv_wen);


        instance.tv_type = (Element) ba.findElement(maxContext, source, R.id.view_bottom_shadow);


        instance.tv_savetime = (Element) ba.findElement(maxContext, source, R.id.tv_vip);


        instance.tv_location = (Element) ba.findElement(maxContext, source, R.id.tv_qq);

    }

    /**
     * Nulling every field drops the dialog's references to its views once it is unbound.
     */
    @Override
    public void unBind(T instance) {

        instance.tv_name = null;

        instance.tv_size = null;

        instance.tv_type = null;

        instance.tv_savetime = null;

        instance.tv_location = null;

    }
}

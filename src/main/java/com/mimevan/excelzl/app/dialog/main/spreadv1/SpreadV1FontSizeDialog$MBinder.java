/*
 * Binds SpreadV1FontSizeDialog's single list Element by resource id and clears it on unbind.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

// Binds the dialog's elements to their views by resource id.
public class SpreadV1FontSizeDialog$MBinder<T extends SpreadV1FontSizeDialog> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper ba, Object source, T instance) {
        instance.rv_fontsizes = (Element) ba.findElement(maxContext, source, R.id.search_close_btn);

    }

    /**
     * Clearing rv_fontsizes releases the list view reference held by the dialog.
     */
    @Override
    public void unBind(T instance) {

        instance.rv_fontsizes = null;

    }
}

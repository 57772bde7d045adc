/*
 * Assigns UpdateVersionDialog's version text and its update and later buttons from the views with
 * matching ids in the target, casting each to Element. unBind clears the three fields so the
 * dialog no longer holds the views, and the Object overload casts to T and delegates.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the version text and the two buttons of dialog_update_version.
 */
public class UpdateVersionDialog$MBinder<T extends UpdateVersionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object target, T _this) {
        _this.tv_version = (Element) helper.findView(context, target, R.id.tv_version);
        _this.btn_update = (Element) helper.findView(context, target, R.id.btn_update);
        _this.btn_later = (Element) helper.findView(context, target, R.id.btn_later);
    }

    public void unBind(T _this) {
        _this.tv_version = null;
        _this.btn_update = null;
        _this.btn_later = null;
    }

    public void unBind(Object _this) {
        unBind((T) _this);
    }
}

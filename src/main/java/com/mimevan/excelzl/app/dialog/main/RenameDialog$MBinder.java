/*
 * Fills RenameDialog's name field and its cancel and OK buttons by looking up their ids in the
 * given target and casting each to Element. unBind sets all three back to null, and the Object
 * overload casts to T and delegates.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the name field and the two buttons of dialog_rename.
 */
public class RenameDialog$MBinder<T extends RenameDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object target, T _this) {
        _this.et_name = (Element) helper.findView(context, target, R.id.et_name);
        _this.btn_cancel = (Element) helper.findView(context, target, R.id.btn_cancel);
        _this.btn_ok = (Element) helper.findView(context, target, R.id.btn_ok);
    }

    public void unBind(T _this) {
        _this.et_name = null;
        _this.btn_cancel = null;
        _this.btn_ok = null;
    }

    public void unBind(Object _this) {
        unBind((T) _this);
    }
}

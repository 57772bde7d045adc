/*
 * Fills the two Element fields of a VipTequanFangqiDialog from the views with matching ids under
 * the bind target, and sets them back to null on unbind.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

// Binds and releases the views of VipTequanFangqiDialog.
 public class VipTequanFangqiDialog$MBinder <T extends VipTequanFangqiDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper helper, Object target, T _this) {
         _this.btn_continue = (Element)helper.findView(context, target, R.id.btn_continue);
         _this.btn_out = (Element)helper.findView(context, target, R.id.btn_out);
    }

    public void unBind(T _this) {         
         _this.btn_continue = null; 
         _this.btn_out = null; 
    }

    /**
     * Lets callers holding an untyped reference release the fields; the object must be a
     * VipTequanFangqiDialog or the cast fails.
     */
    public void unBind(Object _this) {
         unBind((T) _this);
    }
 }

/*
 * Binds and releases the view references of PDFSaveAsMobileActivity. bind looks up each layout id
 * through the framework's BindHelper for the given context and source, casts the result to Element
 * and stores it in the activity's matching package-private field. unBind sets the same seven
 * fields back to null, so the activity stops holding those views.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class PDFSaveAsMobileActivity$MBinder <T extends PDFSaveAsMobileActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        target.tv_save_path = (Element)finder.find(maxContext, source,  R.id.tv_save_path);
        target.rl_action_file_type = (Element)finder.find(maxContext, source,  R.id.rl_action_file_type);
        target.rl_action_save_path = (Element)finder.find(maxContext, source,  R.id.rl_action_save_path);
        target.rl_action_file_name = (Element)finder.find(maxContext, source,  R.id.rl_action_file_name);
        target.tv_save_file_type = (Element)finder.find(maxContext, source,  R.id.tv_save_file_type);
        target.et_file_name = (Element)finder.find(maxContext, source,  R.id.et_file_name);
        target.btn_save = (Element)finder.find(maxContext, source,  R.id.btn_save);
    }

    public void unBind(T target) {
        target.tv_save_path = null;
        target.rl_action_file_type = null;
        target.rl_action_save_path = null;
        target.rl_action_file_name = null;
        target.tv_save_file_type = null;
        target.et_file_name = null;
        target.btn_save = null;
    }

    /**
     * Untyped overload that casts the target to the activity type and delegates to the typed
     * unBind.
     */
    public void unBind(Object target) {
        unBind((T)target);
    }
}

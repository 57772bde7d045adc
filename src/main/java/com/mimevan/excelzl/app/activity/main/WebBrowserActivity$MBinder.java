package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the web layout of WebBrowserActivity's layout to its Element field; unBind clears it.
 */
public class WebBrowserActivity$MBinder<T extends WebBrowserActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        target.wl_main = (Element) finder.find(maxContext, source, R.id.wl_main);
    }

    public void unBind(T target) {
        target.wl_main = null;
    }

    public void unBind(Object target) {
        unBind((T) target);
    }
}

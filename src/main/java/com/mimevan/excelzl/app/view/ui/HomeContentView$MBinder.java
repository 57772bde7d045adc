/*
 * Puts the two views found under hrv_welesson and hrv_lesson into HomeContentView's fields, each
 * cast to Element. unBind nulls both, and its Object overload casts the argument to
 * HomeContentView before delegating.
 */
package com.mimevan.excelzl.app.view.ui;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the two recommend sections of view_home_content to HomeContentView's fields.
 */
public class HomeContentView$MBinder<T extends HomeContentView> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper bindHelper, Object o, T t) {
        t.hrv_welesson = (Element)bindHelper.find(context, o, R.id.hrv_welesson);
        t.hrv_lesson = (Element)bindHelper.find(context, o, R.id.hrv_lesson);
    }

    public void unBind(T t) {
        t.hrv_welesson = null;
        t.hrv_lesson = null;
    }

    public void unBind(Object o) {
        unBind((T) (HomeContentView) o);
    }
}

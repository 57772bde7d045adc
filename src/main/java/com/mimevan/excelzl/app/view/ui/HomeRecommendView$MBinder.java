/*
 * Binds the three Element fields of a HomeRecommendView to the views that the BindHelper finds by
 * id, and clears them again on unbind.
 */
package com.mimevan.excelzl.app.view.ui;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class HomeRecommendView$MBinder<T extends HomeRecommendView> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper bindHelper, Object o, T t) {
        t.rvRecommends = (Element)bindHelper.find(context, o, R.id.rv_recommends);
        t.titleText = (Element)bindHelper.find(context, o, R.id.title_text);
        t.llAllLesson = (Element)bindHelper.find(context, o, R.id.ll_all_lesson);
    }

    public void unBind(T t) {
        t.rvRecommends = null;
        t.titleText = null;
        t.llAllLesson = null;
    }

    /**
     * Casts to HomeRecommendView first, so an object of any other type fails with a
     * ClassCastException before any field is cleared.
     */
    public void unBind(Object o) {
        unBind((T) (HomeRecommendView) o);
    }
}

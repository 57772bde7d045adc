/*
 * Looks up the image, title, hit count and web content views by id in the given object and stores
 * each, cast to Element, in LessonDetailFragment's fields. The typed unBind nulls them all. The
 * Object overload casts to T and calls it, so passing any other type throws ClassCastException.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Assigns the cover, title, count and body views of fragment_lesson_detail to the fragment's
 * fields. unBind nulls them again.
 */
public class LessonDetailFragment$MBinder<T extends LessonDetailFragment> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object obj, T host) {
        host.iv_image = (Element) bindHelper.findView(maxContext, obj, R.id.iv_image);
        host.tv_title = (Element) bindHelper.findView(maxContext, obj, R.id.tv_title);
        host.tv_hits = (Element) bindHelper.findView(maxContext, obj, R.id.tv_hits);
        host.wv_content = (Element) bindHelper.findView(maxContext, obj, R.id.wv_content);
    }

    public void unBind(T host) {
        host.iv_image = null;
        host.tv_title = null;
        host.tv_hits = null;
        host.wv_content = null;
    }

    public void unBind(Object host) {
        unBind((T) host);
    }
}

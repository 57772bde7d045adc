/*
 * Fills the activity's five package-private view fields through the BindHelper's find, each cast
 * to Element; onInit later turns player_main into the MVideoPlayer it drives. The generic bound
 * admits LessonPlayerActivity and its subclasses.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the views of LessonPlayerActivity's layout to its Element fields by id; unBind clears
 * them.
 */
public class LessonPlayerActivity$MBinder<T extends LessonPlayerActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        target.player_main = (Element) finder.find(maxContext, source, R.id.player_main);
        target.tv_title = (Element) finder.find(maxContext, source, R.id.tv_title);
        target.tv_hits = (Element) finder.find(maxContext, source, R.id.tv_hits);
        target.rv_items = (Element) finder.find(maxContext, source, R.id.rv_items);
        target.wv_content = (Element) finder.find(maxContext, source, R.id.wv_content);
    }

    public void unBind(T target) {
        target.player_main = null;
        target.tv_title = null;
        target.tv_hits = null;
        target.rv_items = null;
        target.wv_content = null;
    }

    public void unBind(Object target) {
        // Anything but a LessonPlayerActivity fails this cast with ClassCastException.
        unBind((T) target);
    }
}

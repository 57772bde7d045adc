/*
 * Binds the six Element fields of PDFViewerActivity to their layout views by id through the
 * framework's BindHelper, and unBind sets those same fields back to null. The Object overload of
 * unBind casts and delegates to the typed one.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class PDFViewerActivity$MBinder <T extends PDFViewerActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        // The activity later converts wlMain to an MWebLayout, so this view must be of that kind.
        target.wlMain = (Element)finder.find(maxContext, source,  R.id.wlMain);
        target.btn_save_alumb = (Element)finder.find(maxContext, source,  R.id.btn_save_alumb);
        target.btn_share = (Element)finder.find(maxContext, source,  R.id.btn_share);
        target.btn_print = (Element)finder.find(maxContext, source,  R.id.btn_print);
        target.tv_pdf_name = (Element)finder.find(maxContext, source,  R.id.tv_pdf_name);
        target.ll_file_info = (Element)finder.find(maxContext, source,  R.id.ll_file_info);
    }

    public void unBind(T target) {
        target.wlMain = null;
        target.btn_save_alumb = null;
        target.btn_share = null;
        target.btn_print = null;
        target.tv_pdf_name = null;
        target.ll_file_info = null;
    }

    public void unBind(Object target) {
        unBind((T)target);
    }
}

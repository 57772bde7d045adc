/*
 * Stores the banner pager found under vp_banner in HomeBannerView's single field and clears it in
 * unBind. The Object overload casts to HomeBannerView first, so another type throws
 * ClassCastException.
 */
package com.mimevan.excelzl.app.view.ui;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the slide pager of view_home_banner to HomeBannerView's field.
 */
public class HomeBannerView$MBinder<T extends HomeBannerView> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper bindHelper, Object o, T t) {
        t.vp_banner = (Element)bindHelper.find(context, o, R.id.vp_banner);
    }

    public void unBind(T t) {
        t.vp_banner = null;
    }

    public void unBind(Object o) {
        unBind((T) (HomeBannerView) o);
    }
}

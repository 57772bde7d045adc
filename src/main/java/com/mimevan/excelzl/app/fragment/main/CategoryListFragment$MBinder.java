/*
 * Copies the list element and its refresh container from the inflated fragment layout into the
 * fragment's fields, and sets both to null on unbind; the untyped unBind casts to the fragment
 * type first.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class CategoryListFragment$MBinder<T extends CategoryListFragment> implements ViewBinder.Binder<T> {

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object rootElement, T fragment) {
        fragment.rvList = (Element) bindHelper.findElement(maxContext, rootElement, R.id.rv_list);
        fragment.rl_list = (Element) bindHelper.findElement(maxContext, rootElement, R.id.rl_list);
    }

    public void unBind(T fragment) {
        fragment.rvList = null;
        fragment.rl_list = null;
    }

    public void unBind(Object target) {
        unBind((T) (CategoryListFragment) target);
    }
}

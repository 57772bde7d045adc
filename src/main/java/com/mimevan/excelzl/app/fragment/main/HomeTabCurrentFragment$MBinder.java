/*
 * Binds the host's main and ll_create_excel fields to the views with those ids, cast to Element,
 * and sets both back to null in unBind so the host keeps no view references after unbinding.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class HomeTabCurrentFragment$MBinder<T extends HomeTabCurrentFragment> implements ViewBinder.Binder<T> {

@Override
public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object obj, T host) {
host.main=(Element)bindHelper.findView(maxContext,obj, R.id.main);
host.ll_create_excel=(Element)bindHelper.findView(maxContext,obj, R.id.ll_create_excel);

}

public void unBind(T host) {
host.main=null;
host.ll_create_excel=null;

}

}

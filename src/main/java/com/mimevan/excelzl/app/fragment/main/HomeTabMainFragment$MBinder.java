/*
 * Binds tab_bar_home, ll_create_excel and ll_main_box to their views as Element and nulls them in
 * unBind. HomeTabMainFragment casts tab_bar_home to both HeaderTabLayout and MTabBarLayout.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class HomeTabMainFragment$MBinder<T extends HomeTabMainFragment> implements ViewBinder.Binder<T> {

@Override
public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object obj, T host) {
host.tab_bar_home=(Element)bindHelper.findView(maxContext,obj, R.id.tab_bar_home);
host.ll_create_excel=(Element)bindHelper.findView(maxContext,obj, R.id.ll_create_excel);
host.ll_main_box=(Element)bindHelper.findView(maxContext,obj, R.id.ll_main_box);

}

public void unBind(T host) {
host.tab_bar_home=null;
host.ll_create_excel=null;
host.ll_main_box=null;

}

}

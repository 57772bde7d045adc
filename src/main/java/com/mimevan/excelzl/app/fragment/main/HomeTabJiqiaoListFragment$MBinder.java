/*
 * Binds tl_jiqiao_main and vp_jiqiao_main to the views with those ids as Element and nulls both in
 * unBind. HomeTabJiqiaoListFragment later casts them to a tab strip and a pager.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class HomeTabJiqiaoListFragment$MBinder<T extends HomeTabJiqiaoListFragment> implements ViewBinder.Binder<T> {

@Override
public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object obj, T host) {
host.tl_jiqiao_main=(Element)bindHelper.findView(maxContext,obj, R.id.tl_jiqiao_main);
host.vp_jiqiao_main=(Element)bindHelper.findView(maxContext,obj, R.id.vp_jiqiao_main);

}

public void unBind(T host) {
host.tl_jiqiao_main=null;
host.vp_jiqiao_main=null;

}

}

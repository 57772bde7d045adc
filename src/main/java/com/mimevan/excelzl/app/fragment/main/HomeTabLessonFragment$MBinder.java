/*
 * Binds content and rl_main to their views as Element and nulls both in unBind. The lesson
 * fragment uses rl_main as its pull-to-refresh container.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class HomeTabLessonFragment$MBinder<T extends HomeTabLessonFragment> implements ViewBinder.Binder<T> {

@Override
public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object obj, T host) {
host.content=(Element)bindHelper.findView(maxContext,obj, R.id.content);
host.rl_main=(Element)bindHelper.findView(maxContext,obj, R.id.rl_main);

}

public void unBind(T host) {
host.content=null;
host.rl_main=null;

}

}

/*
 * Binds and clears the view fields of ArticleDetailActivity. bind looks up each layout id through
 * the helper and stores the result, cast to Element, in the matching field. unBind sets the same
 * eleven fields back to null.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class ArticleDetailActivity$MBinder<T extends com.mimevan.excelzl.app.activity.main.ArticleDetailActivity> implements ViewBinder.Binder<T> {

	@Override
	public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object rootView, T t) {

		// Each lookup is cast to Element, so an id that resolves to any other object type fails
		// here with a ClassCastException.
		t.wvArticleDetail = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.wv_article_detail);
		t.tvUpdateTime = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.tv_update_time);
		t.tvTitle = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.tv_title);
		t.ivAuthorAvatar = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.iv_author_avatar);
		t.tvAuthorNickname = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.tv_author_nickname);
		t.llCollect = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.ll_collect);
		t.tvCollection = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.tv_collection);
		t.ivCollection = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.iv_collection);
		t.tvReadCount = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.tv_read_count);
		t.llShare = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.ll_share);
		t.rlMain = (com.mimevan.excelzl.app.Element) bindHelper.findView(maxContext, rootView, R.id.rl_main);

	}

	/**
	 * Clears exactly the fields bind assigns. A field added to bind must also be nulled here, or
	 * the activity keeps the reference after unbinding.
	 */
	public void unBind(T t) {

		t.wvArticleDetail = null;
		t.tvUpdateTime = null;
		t.tvTitle = null;
		t.ivAuthorAvatar = null;
		t.tvAuthorNickname = null;
		t.llCollect = null;
		t.tvCollection = null;
		t.ivCollection = null;
		t.tvReadCount = null;
		t.llShare = null;
		t.rlMain = null;

	}

	/**
	 * The argument is cast to T and passed on, so it must be an ArticleDetailActivity or the cast
	 * fails.
	 */
	public void unBind(Object t) {
		unBind((T)t);
	}
}

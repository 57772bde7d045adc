/*
 * Fills an ArtcileListViewHolder's Element fields by looking up each view id through the supplied
 * BindHelper, and unBind later nulls every one of those same fields. bind must run before the
 * adapter reads the holder, because the adapter uses several of these fields without null checks.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class ArtcileListAdapter$ArtcileListViewHolder$MBinder<T extends ArtcileListAdapter.ArtcileListViewHolder> implements ViewBinder.Binder<T>
{

	@Override
	public void bind(MaxContext max, ViewBinder.BindHelper bindHelper, Object obj, T holder)
	{

		holder.ll_header = (Element) bindHelper.find(max, obj, R.id.ll_header);
		holder.rl_click_box = (Element) bindHelper.find(max, obj, R.id.rl_click_box);
		holder.ll_all_lesson = (Element) bindHelper.find(max, obj, R.id.ll_all_lesson);
		holder.ll_main = (Element) bindHelper.find(max, obj, R.id.ll_main);
		holder.rl_pic_box = (Element) bindHelper.find(max, obj, R.id.rl_pic_box);
		holder.tv_title = (Element) bindHelper.find(max, obj, R.id.tv_title);
		// tv_title and tvTitle are both looked up with R.id.tv_title, so they refer to the same
		// view; the adapter writes article titles through tvTitle.
		holder.tvTitle = (Element) bindHelper.find(max, obj, R.id.tv_title);
		holder.tvDescription = (Element) bindHelper.find(max, obj, R.id.tv_description);
		holder.title_text = (Element) bindHelper.find(max, obj, R.id.title_text);
		holder.tvUpdateTime = (Element) bindHelper.find(max, obj, R.id.tv_update_time);
		holder.iv_angle = (Element) bindHelper.find(max, obj, R.id.iv_angle);
		holder.rlItem = (Element) bindHelper.find(max, obj, R.id.rl_item);
		holder.ivPic = (Element) bindHelper.find(max, obj, R.id.iv_pic);
		holder.tvClick = (Element) bindHelper.find(max, obj, R.id.tv_click);
		holder.tvType = (Element) bindHelper.find(max, obj, R.id.tv_type);
		holder.sl_img_click_bg = (Element) bindHelper.find(max, obj, R.id.sl_img_click_bg);
		holder.rl_video_play = (Element) bindHelper.find(max, obj, R.id.rl_video_play);

	}
	

	public void unBind(T holder)
	{
		// Clearing each field drops the holder's references to the looked-up views; the list
		// mirrors bind, so a field added there needs a matching line here.
		holder.ll_header = null;
		holder.rl_click_box = null;
		holder.ll_all_lesson = null;
		holder.ll_main = null;
		holder.rl_pic_box = null;
		holder.tv_title = null;
		holder.tvTitle = null;
		holder.tvDescription = null;
		holder.title_text = null;
		holder.tvUpdateTime = null;
		holder.iv_angle = null;
		holder.rlItem = null;
		holder.ivPic = null;
		holder.tvClick = null;
		holder.tvType = null;
		holder.sl_img_click_bg = null;
		holder.rl_video_play = null;

	}

}

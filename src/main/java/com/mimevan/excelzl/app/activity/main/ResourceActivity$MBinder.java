/*
 * Fills and clears the view fields of ResourceActivity. bind looks up each widget by its layout id
 * through the supplied BindHelper and casts it to Element. unBind sets the same twelve fields back
 * to null. Both lists must stay in step with the fields declared in ResourceActivity and the ids
 * in its layout.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class ResourceActivity$MBinder<T extends ResourceActivity>
  implements ViewBinder.Binder<T>
{
  /**
   * Must run before ResourceActivity touches any of these fields, because its onInit and click
   * handlers use them without null checks.
   */
  @Override
  public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object source, T activity)
  {
    activity.rlDownload = ((Element)bindHelper.findView(maxContext, source, R.id.rl_download));
    activity.tvCollection = ((Element)bindHelper.findView(maxContext, source, R.id.tv_collection));
    activity.ivCollection = ((Element)bindHelper.findView(maxContext, source, R.id.iv_collection));
    activity.tvDownload = ((Element)bindHelper.findView(maxContext, source, R.id.tv_download));
    activity.tvTitle = ((Element)bindHelper.findView(maxContext, source, R.id.tv_title));
    activity.tvUserNickname = ((Element)bindHelper.findView(maxContext, source, R.id.tv_user_nickname));
    activity.tvDownloadCount = ((Element)bindHelper.findView(maxContext, source, R.id.tv_download_count));
    activity.tvConsume = ((Element)bindHelper.findView(maxContext, source, R.id.tv_consume));
    activity.tvKtVip = ((Element)bindHelper.findView(maxContext, source, R.id.tv_kt_vip));
    activity.llCollect = ((Element)bindHelper.findView(maxContext, source, R.id.ll_collect));
    activity.wvResourceDetail = ((Element)bindHelper.findView(maxContext, source, R.id.wv_resource_detail));
    activity.llShare = ((Element)bindHelper.findView(maxContext, source, R.id.ll_share));
  }
  
  /**
   * Drops each widget reference held by the activity; after this, any ResourceActivity code that
   * reads one of these fields gets null.
   */
  public void unBind(T activity)
  {
    activity.rlDownload = null;
    activity.tvCollection = null;
    activity.ivCollection = null;
    activity.tvDownload = null;
    activity.tvTitle = null;
    activity.tvUserNickname = null;
    activity.tvDownloadCount = null;
    activity.tvConsume = null;
    activity.tvKtVip = null;
    activity.llCollect = null;
    activity.wvResourceDetail = null;
    activity.llShare = null;
  }
}

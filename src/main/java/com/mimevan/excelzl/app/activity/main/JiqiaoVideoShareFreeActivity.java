/*
 * Shows the share-to-unlock progress for one tip post. open() puts the post id in the intent.
 * onInit shows a loading indicator and asks ShareManager for that post's share info. On success it
 * fills the image and the progress text and wires the share button; on failure it toasts the
 * server message and closes. Statistics event 3006 is started in onInit and ended in onDestroy, so
 * it covers the page's lifetime.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.view.View;

import app.model.ShareInfo;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import app.api.ShareManager;

import max.main.ClickEvent;
import callback.ResultCallback;

public class JiqiaoVideoShareFreeActivity extends PermissionBaseActivity {

    Element tv_share_info;

    Element iv_img;

    Element btn_download;

    /**
     * Starts this screen from the static curr_max context with the id under "post_id". onInit
     * reads that extra back with default 0 when it is absent.
     */
    public static void open(int post_id) {
        Intent intent = new Intent(curr_max.getContext(), JiqiaoVideoShareFreeActivity.class);
        intent.putExtra("post_id", post_id);
        curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.instance(maxContext).recordEventEnd("3006", "进入分享免费解锁技巧页面");
    }

    @Override
    protected void onInit() {
        StatisticsManager.instance(maxContext).recordEventStart("3006", "进入分享免费解锁技巧页面");

        showNavBar("分享免费解锁技巧", true);

        maxContext.openLoading();

        int post_id = getIntent().getIntExtra("post_id", 0);

        ShareManager.instance(maxContext).fetchJiqiaoShare(post_id, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Closing the loading indicator first means it is dismissed on both the success
                // and the failure branch.
                maxContext.closeLoading();

                if(result.isSuccess()) {

                    ShareInfo shareInfo = result.getData(ShareInfo.class);
                    int shareCount = shareInfo.getShareCount();

                    iv_img.loadImage(shareInfo.getImageUrl());

                    iv_img.visible(View.VISIBLE);
                    // Unlocked is tested before the count. With 3 clicks and unlocked, the text
                    // reads "…3个朋友点击，小技巧已经解锁！"; with 3 clicks and still locked, it shows the plain
                    // count; with 0 clicks and locked, it shows the prompt to share.
                    if(shareInfo.isUnlocked()) {
                        tv_share_info.text("分享进度：您的分享已被"+shareCount+"个朋友点击，小技巧已经解锁！");
                    } else if(shareInfo.getShareCount() == 0) {
                        tv_share_info.text("分享进度：还没有朋友点击你的分享哦，如果您还没有分享，抓紧点击下方的立即分享按钮开始把这个课程分享给朋友吧！");
                    } else {
                        tv_share_info.text("分享进度：您的分享已被"+shareCount+"个朋友点击！");
                    }

                    tv_share_info.visible(View.VISIBLE);

                    // The listener is attached only on success and captures shareInfo and post_id.
                    // Each tap logs event 3007, reports the share with an empty callback, then
                    // starts the image share and toasts whatever message comes back. The two
                    // requests are not chained.
                    btn_download.click((ClickEvent clickEvent) -> {

                        StatisticsManager.instance(maxContext).recordEvent("3007", "在分享解锁页面点击分享");

                        ShareManager.instance(maxContext).reportJiqiaoShare(String.valueOf(post_id), new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {

                            }
                        });

                        ShareManager.instance(maxContext).shareWithImage(shareInfo, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                maxContext.toast(result.getMessage());
                            }
                        });
                    });
                } else {
                    maxContext.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_jiqiao_video_share_free;
    }
}

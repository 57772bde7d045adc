/*
 * Plays a video URL passed through intent extras. open puts the url and title into the intent.
 * onInit styles the status bar, pads the video box below it, and validates the url. If the url is
 * valid, it configures an MVideoPlayer to loop and starts playback; otherwise it shows a toast and
 * finishes. onDestroy releases playback only when the player was created.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;

import cn.jzvd.Jzvd;

import com.gyf.barlibrary.ImmersionBar;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.view.main.MVideoPlayer;

public class VerticalVideoActivity extends PermissionBaseActivity {


    Element player_main;

    Element video_surface_box;

    public static void open(String url, String title) {
        Intent intent = new Intent(curr_max.getContext(), VerticalVideoActivity.class);

        intent.putExtra("url", url);
        intent.putExtra("title", title);

        curr_max.startActivity(intent);
    }

    @Override
    protected int onLayout() {

        return R.layout.activity_vertical_video;
    }


    MVideoPlayer videoPlayer;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoPlayer is set only when the url check passed, so a rejected url skips the release.
        if (videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    protected void onInit() {
        ImmersionBar.with(this)
                .barColor(R.color.colorBlackCun)
                .statusBarDarkFont(false)
                .init();

        // A top padding equal to the status bar height keeps the video box clear of the status
        // bar.
        video_surface_box.toView().setPadding(0,max.statusHeight(),0, 0);

        final String url = getIntent().getStringExtra("url");

        String title = getIntent().getStringExtra("title");

        // An empty or missing title becomes the empty string before it is handed to setUp.
        if (max.util().str().isEmpty(title)) {
            title = "";
        }

        if (max.util().str().isNotEmpty(url) && url.indexOf("http") == 0) {
            //初始化播放器
            videoPlayer = player_main.toView(MVideoPlayer.class);

            //隐藏全屏按钮
            videoPlayer.hideFullscreenButton();
            videoPlayer.setMainBoxBackgroundColor(max.util().color().parse("#217346"));
            videoPlayer.setRecyclePlay(true);
            videoPlayer.setUp(url, title, 0);
            videoPlayer.startVideo();
            Jzvd.setVideoImageDisplayType(0);
        } else {
            max.toast("视频链接不正确！");
            finish();
        }

    }


}

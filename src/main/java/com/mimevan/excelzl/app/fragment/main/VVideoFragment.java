/*
 * Plays a content item's video with a lock overlay. onInit wraps the bound player as an
 * MVideoPlayer, configures it, and replays any item stored earlier. Becoming visible resumes
 * playback through Jzvd's static calls, becoming invisible pauses it, and destroy releases all
 * videos. Tapping the lock on a non-free item asks the hosting VideoActivity to lock.
 */
package com.mimevan.excelzl.app.fragment.main;

import android.view.View;

import app.model.ContentItem;

import cn.jzvd.Jzvd;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.VideoActivity;
import com.mimevan.excelzl.app.fragment.base.BaseLayoutFragment;
import com.mimevan.excelzl.app.view.main.MVideoPlayer;

import max.main.ClickEvent;

public class VVideoFragment extends BaseLayoutFragment {

    Element playerMain;

    Element rl_lock;

    ContentItem model;

    /**
     * Holds the URL currently loaded into the player. setArticle compares against it so it only
     * loads when this is empty.
     */
    String videoUrl = null;

    MVideoPlayer videoPlayer;

    @Override
    public void onInit(ClickEvent event) {

        // Must run before setArticle below, which returns early while videoPlayer is null.
        videoPlayer = playerMain.toView(MVideoPlayer.class);

        videoPlayer.hideTopLayout();

        videoPlayer.hideFullscreenButton();

        videoPlayer.setMainBoxBackgroundColor(maxContext.util().color().parse("#000000"));

        videoPlayer.setRecyclePlay(true);

        Jzvd.setVideoImageDisplayType(0);

        setArticle(model, true);

        rl_lock.click((event1) -> {

            if(model != null){
                // Free items ignore taps, and setArticle hides the overlay for them anyway.
                if(!model.isFree()){

                    VideoActivity videoActivity = maxContext.getActivity(VideoActivity.class);
                    videoActivity.lock();

                }
            }



        });

    }

    @Override
    public int onLayout() {
        return R.layout.fragment_v_video;
    }

    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();

        Jzvd.goOnPlayOnPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Jzvd.releaseAllVideos();

    }

    public void setArticle(ContentItem model, boolean setPoster) {
        this.model = model;

        if (model == null || videoPlayer == null) {
            return;
        }

        // There are three cases. If nothing is loaded and the item has a URL, it loads and starts
        // playing. If something is loaded and the item has no URL, the player is cleared. If
        // nothing is loaded and the item has no URL, the player is set up empty. A second item
        // with a different non-empty URL matches none of these, so the first video keeps playing.
        if (maxContext.util().str().isEmpty(videoUrl) && maxContext.util().str().isNotEmpty(model.getVideoUrl())) {

            videoUrl = model.getVideoUrl();

            videoPlayer.setUp(videoUrl, "", 0);

            videoPlayer.startVideo();

        } else if (maxContext.util().str().isNotEmpty(videoUrl) && maxContext.util().str().isEmpty(model.getVideoUrl())) {

            // Copies the item's empty URL, so a later item with a URL takes the first branch
            // again.
            videoUrl = model.getVideoUrl();

            videoPlayer.setUp("", "", 0);

        } else if(maxContext.util().str().isEmpty(videoUrl)){

            videoPlayer.setUp("", "", 0);

        }

        // The poster is only reloaded when the caller asks. onInit passes true.
        if(setPoster){
            videoPlayer.getPosterImageView().loadImage(model.getVideoImage());
        }

        if(this.model.isFree()){
            rl_lock.visible(View.GONE);
        }else{
            rl_lock.visible(View.VISIBLE);
        }

    }
}

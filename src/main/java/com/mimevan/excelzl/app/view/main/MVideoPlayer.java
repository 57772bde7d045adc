package com.mimevan.excelzl.app.view.main;

import android.content.Context;
import android.util.AttributeSet;

import com.mimevan.excelzl.app.Element;

import cn.jzvd.JzvdStd;

/**
 * JzvdStd player that can hide its top bar and fullscreen button, colour its video box and play
 * in a loop.
 */
public class MVideoPlayer extends JzvdStd {

    boolean hideTop;
    boolean recyclePlay;

    public MVideoPlayer(Context context) {
        super(context);
    }

    public MVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideTopLayout() {
        hideTop = true;
        topContainer.setVisibility(GONE);
    }

    public void hideFullscreenButton() {
        fullscreenButton.setVisibility(GONE);
    }

    public void setMainBoxBackgroundColor(int color) {
        setBackgroundColor(color);
        textureViewContainer.setBackgroundColor(color);
    }

    /**
     * When true, the video starts again each time it plays to the end.
     */
    public void setRecyclePlay(boolean recyclePlay) {
        this.recyclePlay = recyclePlay;
    }

    public Element getPosterImageView() {
        return new Element(posterImageView);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(hideTop ? GONE : topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();

        if (recyclePlay) {
            startVideo();
        }
    }
}

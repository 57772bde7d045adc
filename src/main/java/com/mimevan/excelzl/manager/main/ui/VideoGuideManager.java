/*
 * Plays a fixed sequence of guide videos, each paired with instruction text, in a video player
 * taken from a given view. An index selects the current guide, and next and previous move it.
 * playCurrent copies that guide's mp4 from the app assets into the cache directory, starts
 * playback, sizes the player and returns the text for the caller to show. The constructor runs
 * setupPlayer, so the player is ready before any playback.
 */
package com.mimevan.excelzl.manager.main.ui;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;

import com.mimevan.excelzl.app.view.main.MVideoPlayer;
import com.mimevan.excelzl.manager.base.BaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import max.main.ClickEvent;
import max.main.MaxContext;

public class VideoGuideManager extends BaseManager {

    /**
     * Position in guides; resetIndex sets it back to the first guide.
     */
    int index = 0;

    MVideoPlayer player;

    /**
     * Each entry pairs a caption with a tag, and the tag plus ".mp4" names the asset in the videos
     * folder.
     */
    GuideItem[] guides = new GuideItem[]{
            new GuideItem("单击单元格可以选中单元格；\n单击列标或者行号可以选中整列或者整行的单元格；\n单击行号和列标交叉处的三角形按钮可以选中所有的单元格。", "guide_1"),
            new GuideItem("拖动选中框的圆点，可以选择多个单元格；\n选中多个单元格后，可以同时设置选中单元格的样式。", "guide_2"),
            new GuideItem("双击未选中的单元格，可以快速进入编辑模式；\n单击选中的单个单元格，可以快速弹出单元格操作对话框；\n长按选中的单个或多个单元格，也可以快速弹出单元格操作对话框。", "guide_3"),
            new GuideItem("长按工作表标签可以弹出工作表操作对话框；\n单击选中的工作表标签也可以弹出工作表操作对话框。", "guide_4"),
            new GuideItem("单元格也支持输入公式，有Excel函数基础的同学可以试试！", "guide_5"),
            new GuideItem("如果还想学习新手教学，可以点击右上角三点按钮弹出文件对话框，选择新手教学即可！", "guide_6")
    };

    private VideoGuideManager(MaxContext maxContext, ClickEvent guideImageView) {
        super(maxContext);
        setupPlayer(guideImageView);
    }

    /**
     * Registers a one-shot layout listener that, once the player has a height, sets its width to
     * keep a 580 by 1212 ratio and centers it; a height of 606 gives a width of 290. The listener
     * removes itself so later layouts do not resize again.
     */
    private void adjustPlayerSize() {
        if(player != null) {
            player.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = player.getHeight();
                    // keep the 580x1212 video aspect ratio
                    int width = (int)(((float)height) / 1212.f * 580);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, player.getId());

                    player.setLayoutParams(layoutParams);

                    player.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public static VideoGuideManager create(MaxContext maxContext, ClickEvent guideImageView) {
        return new VideoGuideManager(maxContext, guideImageView);
    }

    /**
     * True when another guide follows the current one; with six guides it is false at index 5.
     */
    public boolean hasNext() {
        return index + 1 < guides.length;
    }

    /**
     * True when index is above zero.
     */
    public boolean hasPrevious() {
        return index - 1 >= 0;
    }

    public void destroy() {
        if(player != null) {
            // Releases every Jzvd player, not only this one.
            Jzvd.releaseAllVideos();
        }
    }

    public void setupPlayer(ClickEvent guideImageView) {
        player = guideImageView.toView(MVideoPlayer.class);
        player.hideTopLayout();
        player.hideFullscreenButton();
        player.setMainBoxBackgroundColor(maxContext.util().color().parse("#217346"));
        player.setRecyclePlay(true);
        Jzvd.setVideoImageDisplayType(0);

    }

    /**
     * Plays the guide at index and returns its caption. index must lie in 0 to guides.length - 1,
     * or the array access throws.
     */
    public String playCurrent() {
        copyAssetAndPlay("videos", guides[index].getTag() + ".mp4");
        return guides[index].getText();
    }

    /**
     * Copies assets/srcFileName/desFileName to dirCache/srcFileName/desFileName, replacing any
     * earlier copy and creating the folder if needed, then plays that file. Any failure, such as a
     * missing asset, is only printed, and playback does not start.
     */
    public void copyAssetAndPlay(String srcFileName, String desFileName) {
        try {
            StringBuilder desPathNAME = new StringBuilder();
            desPathNAME.append(this.maxContext.dirCache()).append("/").append(srcFileName);
            StringBuilder desNAME = new StringBuilder();
            desNAME.append(this.maxContext.dirCache()).append("/").append(srcFileName).append("/").
                    append(desFileName);
            File desFileNAME = new File(desNAME.toString());
            if (desFileNAME.exists()) {
                desFileNAME.delete();
            }
            File desPATH = new File(desPathNAME.toString());
            if (!desPATH.exists()) {
                //如果路径不存在，
                desPATH.mkdirs();
            }
            InputStream myInput = this.maxContext.getContext().getResources().getAssets().open(srcFileName + "/" + desFileName);
            OutputStream myOutput = new FileOutputStream(desNAME.toString());
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.flush();
            myOutput.close();

            player.setUp(desNAME.toString(), "", 0);
            player.startVideo();

            // Sizing is hooked after playback starts, so it applies on the next layout pass.
            adjustPlayerSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No bound check here; hasNext reports whether a further guide exists.
     */
    public String next() {
        index ++;

        return playCurrent();
    }

    public String previous() {
        index --;
        // Clamped, so calling previous at the first guide replays it.
        if(index < 0) {
            index = 0;
        }

        return playCurrent();
    }

    public void resetIndex() {
        index = 0;
    }

    public void resetPlayer() {
        if(player != null) {
            player.reset();
        }
    }

    public class GuideItem {
        String text;
        String tag;

        public GuideItem(String text, String tag) {
            this.text = text;
            this.tag = tag;
        }

        public String getText() {
            return text;
        }

        public String getTag() {
            return tag;
        }
    }
}

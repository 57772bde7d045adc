package com.mimevan.excelzl.app.fragment.main;

import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.fragment.base.BaseLayoutFragment;
import com.mimevan.excelzl.manager.app.JsBridge;
import com.mimevan.excelzl.model.response.unmix.LessonModel;

import max.main.ClickEvent;

/**
 * A lesson's cover, title and study count with its HTML body. A lesson or cover request made
 * before the views exist is kept and applied in onInit.
 */
public class LessonDetailFragment extends BaseLayoutFragment {

    Element iv_image;
    Element tv_title;
    Element tv_hits;
    Element wv_content;

    LessonModel lessonModel;
    boolean imageShown;

    @Override
    public void onInit(ClickEvent event) {
        wv_content.webResponsive();
        wv_content.webJSInterface(JsBridge.instance(maxContext), "YP");

        if (imageShown) {
            showImage();
        }
        setLesson(lessonModel);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_lesson_detail;
    }

    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }

    /**
     * Shows the cover above the text (it is hidden by default).
     */
    public void showImage() {
        imageShown = true;

        if (iv_image != null) {
            iv_image.visible(View.VISIBLE);
        }
    }

    public void setLesson(LessonModel lessonModel) {
        this.lessonModel = lessonModel;

        if (lessonModel == null || tv_title == null) {
            return;
        }

        iv_image.loadImageFadeIn(lessonModel.getImage());
        tv_title.text(lessonModel.getTitle());
        tv_hits.text(lessonModel.getHitsStr() + "次学习");

        String content = lessonModel.getContent() == null ? "" : lessonModel.getContent();
        wv_content.webLoadHtml(content);
    }
}

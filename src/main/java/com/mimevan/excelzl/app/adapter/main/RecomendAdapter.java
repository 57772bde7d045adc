/*
 * Binds each ArticleModel's image, title and study count text. It also sets a click handler on
 * ll_main that picks the page by testing isWeLesson, then isLesson, then isVideo, with
 * ArticleDetailActivity as the fallback. Each target page is opened through its static open with
 * the model's id, so no Activity reference is needed here.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.ArticleDetailActivity;
import com.mimevan.excelzl.app.activity.main.LessonPlayerActivity;
import com.mimevan.excelzl.app.activity.main.VideoActivity;
import com.mimevan.excelzl.app.activity.main.WeLessonActivity;
import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * Grid cell of a home recommend section: cover, title and study count; a tap opens the lesson,
 * micro-lesson, video or article.
 */
public class RecomendAdapter extends RecyclerAdapter<RecomendAdapter.RecomendViewHolder, ArticleModel> {

    public RecomendAdapter(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(RecomendViewHolder holder, int position, ArticleModel model) {
        holder.iv_pic.loadImageFadeIn(model.getImage());
        holder.tv_title.text(model.getTitle());
        // getHitsStr is used as given, with the suffix appended directly and no number formatting
        // here.
        holder.tv_hits.text(model.getHitsStr() + "次学习");

        holder.ll_main.click(event -> {
            // The test order decides ties: a model that answers true to more than one check opens
            // the earliest match, and one that answers true to none opens as an article.
            if (model.isWeLesson()) {
                WeLessonActivity.open(model.getId());
            } else if (model.isLesson()) {
                LessonPlayerActivity.open(model.getId());
            } else if (model.isVideo()) {
                VideoActivity.open(model.getId());
            } else {
                ArticleDetailActivity.open(model.getId());
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_recomend;
    }

    public static class RecomendViewHolder extends RecyclerAdapter.ViewHolder {
        Element ll_main;
        Element iv_pic;
        Element tv_title;
        Element tv_hits;

        public RecomendViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

/*
 * Fills each row from a LessonPlayHistoryModel and makes the whole ll_main container reopen the
 * lesson. The last-watched line gets a label only when getItemTitle is non-empty. playTime times
 * 1000L becomes milliseconds for Date; the long literal keeps the product in long arithmetic, and
 * the pattern is formatted in the device's default time zone, since Locale.CHINA sets only the
 * locale. getWeLesson is compared with Boolean.TRUE, so null counts as an ordinary lesson and goes
 * to LessonPlayerActivity.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.LessonPlayerActivity;
import com.mimevan.excelzl.app.activity.main.WeLessonActivity;
import com.mimevan.excelzl.model.realm.LessonPlayHistoryModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * Watched lessons, newest first: cover, title, the part last watched and when; a tap opens the
 * lesson again (micro-lessons in their own page).
 */
public class LessonPlayHistoryAdapter extends RecyclerAdapter<LessonPlayHistoryAdapter.LessonPlayHistoryViewHolder, LessonPlayHistoryModel> {

    public LessonPlayHistoryAdapter(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(LessonPlayHistoryViewHolder holder, int position, LessonPlayHistoryModel model) {
        holder.iv_image.loadImageFadeIn(model.getImage());
        holder.tv_title.text(model.getTitle());

        // The else branch clears the text so a reused holder does not keep the previous entry's
        // last-watched line.
        if (maxContext.util().str().isNotEmpty(model.getItemTitle())) {
            holder.tv_item_title.text("上次看到：" + model.getItemTitle());
        } else {
            holder.tv_item_title.text("");
        }

        // playTime is kept in seconds.
        holder.tv_time.text(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(model.getPlayTime() * 1000L)));

        // The listener is set on every bind, so a recycled row opens the entry it currently shows.
        holder.ll_main.click(event -> {
            if (Boolean.TRUE.equals(model.getWeLesson())) {
                WeLessonActivity.open(model.getId());
            } else {
                LessonPlayerActivity.open(model.getId());
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_play_history;
    }

    public static class LessonPlayHistoryViewHolder extends RecyclerAdapter.ViewHolder {
        Element ll_main;
        Element iv_image;
        Element tv_title;
        Element tv_item_title;
        Element tv_time;

        public LessonPlayHistoryViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

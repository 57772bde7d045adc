/*
 * Shows lesson sessions as rows, each with a name and a nested vertical list of that session's
 * items. Every bind builds a fresh LessonItemAdapter and LinearLayoutManager for the row's inner
 * list, so a reused row shows only the current session's items.
 */
package com.mimevan.excelzl.main.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.model.response.LessonSessionModel;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class LessonSessionAdapter extends MQRecyclerViewAdapter<LessonSessionAdapter.LessonSessionViewHolder, LessonSessionModel> {
    public LessonSessionAdapter(MQManager $) {
        super($);
    }

    @Override
    public void onBind(LessonSessionViewHolder holder, int position, LessonSessionModel lessonSessionModel) {
        // The divider is hidden on the first row only, so it appears between sessions.
        holder.llSplitNext.visible(position == 0 ? View.GONE : View.VISIBLE);

        LessonItemAdapter itemAdapter = new LessonItemAdapter($);
        // Sessions are numbered from one: the row at position 0 is session 1, and position 2 is
        // session 3.
        itemAdapter.setSession(position + 1);
        itemAdapter.setDataSource(lessonSessionModel.getItems());
        holder.rvLessonItem.toRecycleView().setAdapter(itemAdapter);

        LinearLayoutManager manager = new LinearLayoutManager($.getContext());
        holder.rvLessonItem.toRecycleView().setLayoutManager(manager);
        itemAdapter.notifyDataSetChanged();

        holder.tvName.text(lessonSessionModel.getName());
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_session;
    }


    public static class LessonSessionViewHolder extends MQRecyclerViewHolder {
        /**
         * The matching MQBinder class fills and clears these fields using the same ids.
         */
        @MQBindElement(R.id.rv_lesson_item)
        ProElement rvLessonItem;

        @MQBindElement(R.id.ll_split_next)
        ProElement llSplitNext;

        @MQBindElement(R.id.tv_lesson_session_name)
        ProElement tvName;

        public LessonSessionViewHolder(MQElement $) {
            super($);
        }
    }
}

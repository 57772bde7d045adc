/*
 * Lists the stored lesson play history in a RecyclerView, with an empty-state text when there is
 * none. The user can clear the history from the nav bar after confirming. load() is the one
 * refresh path: onInit calls it once, and clearing calls it again. Event 800 is recorded from
 * onInit to onDestroy.
 */
package com.mimevan.excelzl.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.LessonPlayHistoryAdapter;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.model.realm.LessonPlayHistoryModel;

import max.main.ClickEvent;

import java.util.List;

public class LessonPlayHistoryActivity extends PermissionBaseActivity {


    Element rvMyLessonPlayHistory;
    Element tvNodata;

    public static void open() {
        open(LessonPlayHistoryActivity.class);
    }

    LessonPlayHistoryAdapter lessonPlayHistoryAdapter;
    /**
     * The layout manager and adapter are built only on the first call; later calls reuse them but
     * re-read all history each time. Null or empty history shows tvNodata, hides the list and
     * returns before the adapter is fed. After clearing, the adapter keeps its old rows but the
     * list stays hidden.
     */
    void load() {
        if(lessonPlayHistoryAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rvMyLessonPlayHistory.toRecycleView().setLayoutManager(linearLayoutManager);

            lessonPlayHistoryAdapter = new LessonPlayHistoryAdapter(maxContext);
        }

        List<LessonPlayHistoryModel> historyModels = LessonPlayHistoryModel.get();

        if(historyModels == null || historyModels.size() == 0) {
            tvNodata.visible(View.VISIBLE);
            rvMyLessonPlayHistory.visible(View.GONE);
            return;
        }

        rvMyLessonPlayHistory.visible(View.VISIBLE);
        tvNodata.visible(View.GONE);

        lessonPlayHistoryAdapter.setDataSource(historyModels);

        rvMyLessonPlayHistory.toView(RecyclerView.class).setAdapter(lessonPlayHistoryAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.instance(maxContext).recordEventEnd("800", "进入观看历史页面");
    }

    @Override
    protected void onInit() {
        StatisticsManager.instance(maxContext).recordEventStart("800", "进入观看历史页面");
        showNavBar("观看历史", true);

        getNavBar().setRightText("清空");
        getNavBar().setRightTextClickListener(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                // Confirming removes every history record and reloads, which takes the empty
                // branch of load(). Cancelling does nothing.
                maxContext.confirm("确定要清空播放历史吗？", ()->{

                    LessonPlayHistoryModel.removeAll();
                    load();

                }, ()->{

                });
            }
        });


        load();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_play_history;
    }
}

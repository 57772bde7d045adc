/*
 * Opens a lesson by id: open carries the id in the "id" extra, onInit places a
 * WeLessonDetailFragment in fl_main and calls load with the cache allowed, and load's callback
 * either gives the lesson to that fragment and writes play history, or asks about VIP. Accepting
 * the VIP prompt sets resumeLoad and opens CoinChangeActivity. onResume then clears resumeLoad and
 * lockShown and loads again with useCache false, so an unlocked lesson now shows and a
 * still-locked one can prompt again. A failed load toasts the server message and finishes the
 * page.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;

import app.api.LessonManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.WeLessonDetailFragment;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.response.unmix.LessonModel;

import callback.ResultCallback;

/**
 * Micro-lesson page: loads the lesson and shows it in a WeLessonDetailFragment. A lesson the
 * server reports locked is not shown; the user is offered VIP instead.
 */
public class WeLessonActivity extends PermissionBaseActivity {

    /**
     * Created once in onInit; each successful, permitted result is pushed into it with setLesson.
     */
    WeLessonDetailFragment weLessonDetailFragment;

    /**
     * Read from the "id" extra in onInit; every load call sends the same id.
     */
    String lessonId;
    /**
     * Set only by the positive branch of the VIP prompt; onResume consumes it, so an ordinary
     * pause and resume does not reload.
     */
    boolean resumeLoad;
    /**
     * Guards the VIP prompt for one load round; onResume resets it together with resumeLoad.
     */
    boolean lockShown;

    /**
     * The caller needs no Activity of its own: the intent uses curr_max's context and is started
     * with startActivityAnimate on the AppBaseActivity that curr_max returns.
     */
    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), WeLessonActivity.class);
        intent.putExtra("id", id);
        curr_max.getActivity(AppBaseActivity.class).startActivityAnimate(intent);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_we_lesson;
    }

    @Override
    protected void onInit() {
        showNavBar("微课", true);

        lessonId = getIntent().getStringExtra("id");

        weLessonDetailFragment = new WeLessonDetailFragment();
        maxContext.replaceFragment(R.id.fl_main, weLessonDetailFragment);

        load(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Back from the VIP page: the lesson may be unlocked now.
        if (resumeLoad) {
            resumeLoad = false;
            lockShown = false;
            load(false);
        }
    }

    /**
     * useCache is true only on the first load from onInit; the reload after the VIP page passes
     * false. openLoading is matched by closeLoading at the start of every callback invocation.
     */
    void load(boolean useCache) {
        openLoading();
        LessonManager.create(maxContext).loadDetail(lessonId, useCache, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                closeLoading();
                // Any failure ends the page, even when an earlier callback invocation already
                // showed the lesson.
                if (!result.isSuccess()) {
                    maxContext.toast(result.getMessage());
                    finish();
                    return;
                }

                LessonModel lesson = result.getData(LessonModel.class);
                // The placeholder nav title from onInit is replaced by the lesson title, cut with
                // a limit of 16.
                showNavBar(maxContext.util().str().cut(lesson.getTitle(), 16), true);

                if (lesson.hasPermission()) {
                    weLessonDetailFragment.setLesson(lesson);
                    LessonPlayerActivity.saveHistory(lesson, "", true);
                } else if (!lockShown) {
                    // A cached answer and the network answer may both arrive; one prompt is enough.
                    lockShown = true;
                    // Yes leaves for CoinChangeActivity and keeps this page open for the reload in
                    // onResume; no closes this page.
                    maxContext.confirm("这节微课需要开通VIP后学习，是否去开通？", () -> {
                        resumeLoad = true;
                        CoinChangeActivity.open();
                    }, () -> finish());
                }
            }
        });
    }
}

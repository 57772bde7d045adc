package com.mimevan.excelzl.app.fragment.main;

import androidx.fragment.app.FragmentTransaction;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.fragment.base.BaseLayoutFragment;
import com.mimevan.excelzl.model.response.unmix.LessonModel;

import max.main.ClickEvent;

/**
 * Hosts a LessonDetailFragment in R.id.fl_main and forwards the lesson to it. A lesson set before
 * onInit is stored and replayed once the child exists.
 */
public class WeLessonDetailFragment extends BaseLayoutFragment {

    LessonModel lessonModel;

    LessonDetailFragment lessonDetailFragment;

    @Override
    public void onInit(ClickEvent event) {

        lessonDetailFragment = new LessonDetailFragment();

        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        // Using replace means a repeat onInit swaps in a fresh child instead of stacking a second
        // one.
        fragmentTransaction.replace(R.id.fl_main,lessonDetailFragment);
        fragmentTransaction.commit();

        // Replays a lesson that was set before the child fragment existed.
        if(lessonModel != null){
            setLesson(lessonModel);
        }

    }

    @Override
    public int onLayout() {
        return R.layout.fragment_welesson_detail;
    }

    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }

    public void setLesson(LessonModel lessonModel) {
        this.lessonModel = lessonModel;

        // Before the child exists the lesson is only stored. Afterwards, each call runs showImage
        // and then setLesson on the child, in that order.
        if(this.lessonDetailFragment != null){
            this.lessonDetailFragment.showImage();
            this.lessonDetailFragment.setLesson(lessonModel);
        }

    }
}

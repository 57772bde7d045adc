/*
 * My tab that hides the nav bar, puts a MyFragment into fl_main and refreshes that fragment's user
 * info each time the tab becomes visible again.
 */
package com.mimevan.excelzl.app.fragment.main;

import androidx.fragment.app.FragmentTransaction;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.fragment.base.LazyLoadingFragment;

import max.main.ClickEvent;

public class HomeTabMyFragment extends LazyLoadingFragment {

    private MyFragment myFragment;

    @Override
    public void onInit(ClickEvent clickEvent) {
        initNav();

        myFragment = new MyFragment();
        FragmentTransaction fx = getChildFragmentManager().beginTransaction();
        fx.replace(R.id.fl_main, myFragment);
        fx.commit();
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_my;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();

        // myFragment stays null until onInit runs, so a visibility call before init skips the
        // refresh.
        if(myFragment != null) {
            myFragment.updateUserInfo();
        }
    }

    private void initNav() {

        getBaseActivity().hideNavBar();
        getBaseActivity().getNavBar().setRightIcon(0);
    }


}

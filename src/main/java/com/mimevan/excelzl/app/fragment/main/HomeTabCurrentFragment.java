/*
 * Tab fragment that sets the nav bar, puts a CloudFragment into the main container and opens the
 * spreadsheet-create screen when ll_create_excel is tapped. Both views come from its binder.
 * initNav runs on init and again on each onUserVisible, so the title and style are applied again
 * whenever the tab is shown.
 */
package com.mimevan.excelzl.app.fragment.main;

import androidx.fragment.app.FragmentTransaction;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.SpreadCreateActivity;
import com.mimevan.excelzl.app.fragment.base.LazyLoadingFragment;

import max.main.ClickEvent;

public class HomeTabCurrentFragment extends LazyLoadingFragment {
    Element main, ll_create_excel;

    @Override
    public void onInit(ClickEvent clickEvent) {
        initNav();

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever fragment the container already holds instead of stacking
        // another one on top.
        fragmentTransaction.replace(R.id.main, new CloudFragment());
        fragmentTransaction.commit();

        ll_create_excel.click(view -> {
            SpreadCreateActivity.open(maxContext);
        });
    }

    private void initNav() {
        getBaseActivity().showNavBar("最近", false);
        getBaseActivity().getNavBar().applyDefaultStyle();
        getBaseActivity().getNavBar().setRightIcon(0);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_home_tab_current;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }
}

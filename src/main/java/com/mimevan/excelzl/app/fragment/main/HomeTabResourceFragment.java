/*
 * Resource tab that puts a category list for id 153 into fl_main through the context's
 * replaceFragment and shows a titled nav bar, applied again on each onUserVisible.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.fragment.base.LazyLoadingFragment;

import max.main.ClickEvent;

public class HomeTabResourceFragment extends LazyLoadingFragment {

    @Override
    public void onInit(ClickEvent clickEvent) {
        // Uses the one-argument instance, unlike the other tabs, which pass true as a second
        // argument.
        maxContext.replaceFragment(R.id.fl_main, CategoryListFragment.instance(Integer.parseInt("153")));

        initNav();
    }

    void initNav() {
        getBaseActivity().showNavBar("资源下载", false);
        getBaseActivity().getNavBar().applyDefaultStyle();
        getBaseActivity().getNavBar().setRightIcon(0);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_resource;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }

}

/*
 * Tab fragment that fetches article categories for a fixed id list and shows one
 * CategoryListFragment per category in a pager, with a sliding tab strip titled by category name.
 * onInit creates the ArticleManager before calling loadCategorys, which needs it, and then sets
 * the nav bar. The pager and the tab strip are wired only inside the callback, once data has
 * arrived.
 */
package com.mimevan.excelzl.app.fragment.main;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.fragment.base.LazyLoadingFragment;

import java.util.ArrayList;
import java.util.List;

import entity.Category;
import max.main.ClickEvent;
import max.main.android.widget.MFragmentScrollable;

import app.api.ArticleManager;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

public class HomeTabJiqiaoListFragment extends LazyLoadingFragment {

    Element tl_jiqiao_main, vp_jiqiao_main;

    ArticleManager articleManager;

    /**
     * Filled in category order by loadCategorys and handed to the pager with the titles list, so
     * page n matches title n.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private List<Category> mCategorys;

    void initNav() {
        getBaseActivity().showNavBar("小技巧", false);
        getBaseActivity().getNavBar().applyTabStyle();
    }

    void loadCategorys() {
        // The indicator is closed at the start of the callback, on success and failure alike.
        maxContext.openLoading();

        articleManager.loadCategorys("157,67,87", new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                maxContext.closeLoading();

                if (result.isSuccess()) {
                    // A successful result with no data leaves the pager empty and shows no
                    // message.
                    if (result.hasData()) {
                        mCategorys = result.getData(List.class);

                        List<String> titles = new ArrayList<>();
                        int index = 0;

                        for (Category category : mCategorys) {
                            titles.add(category.getName());

                            CategoryListFragment fragment = CategoryListFragment.instance(category.getId(), true);
                            // The first page, which the 0 passed to bindFragments selects, has
                            // lazy loading switched off. The other pages keep the flag.
                            if (index == 0) {
                                fragment.setLazyLoading(false);
                            }

                            mFragments.add(fragment);

                            index ++;
                        }

                        vp_jiqiao_main.toView(MFragmentScrollable.class).bindFragments(mFragments, titles, 0);
                        // Attached after bindFragments, so the pager already has its pages and
                        // titles when the strip reads them.
                        tl_jiqiao_main.toView(SlidingTabLayout.class).setViewPager(vp_jiqiao_main.toView(ViewPager.class));
                    }
                }
                else {
                    maxContext.toast(result.getMessage());
                }
            }
        });
    }

    @Override
    public void onInit(ClickEvent clickEvent) {
        articleManager = ArticleManager.create(maxContext);

        loadCategorys();

        initNav();
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_home_jiqiao_list;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();

    }


}

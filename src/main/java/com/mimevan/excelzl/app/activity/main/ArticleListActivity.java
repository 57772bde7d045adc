/*
 * Hosts a CategoryListFragment in fl_main, configured from the type, cate and title intent extras
 * that the two open overloads write.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.CategoryListFragment;

public class ArticleListActivity extends PermissionBaseActivity {

    /**
     * Always passes cate "0" and no title, so getNavTitle returns null for screens opened this
     * way.
     */
    public static void open(int type) {
        Intent intent = new Intent(curr_max.getContext(), ArticleListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cate", "0");
        curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    public static void open(String title, int type, String cate) {
        Intent intent = new Intent(curr_max.getContext(), ArticleListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cate", cate);
        intent.putExtra("title", title);
        curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    public String getCate() {
        return getIntent().getStringExtra("cate");
    }

    public String getNavTitle() {
        return getIntent().getStringExtra("title");
    }

    public int getType() {
        // Returns -1 when the type extra is absent.
        return getIntent().getIntExtra("type", -1);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_list;
    }

    @Override
    protected void onInit() {
        showNavBar(getNavTitle(), true);

        // cate must be a numeric string. A null or non-numeric value makes Integer.parseInt throw
        // a NumberFormatException during onInit.
        CategoryListFragment categoryListFragment = CategoryListFragment.instance(Integer.parseInt(getCate()), getType());
        categoryListFragment.setLazyLoading(false);
        maxContext.replaceFragment(R.id.fl_main, categoryListFragment);
    }
}

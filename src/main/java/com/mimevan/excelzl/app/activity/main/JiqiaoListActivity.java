/*
 * Hosts a CategoryListFragment for one category, taking the category id and nav title from Intent
 * extras set by open. The fragment goes into R.id.fl_main in a single replace transaction.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.CategoryListFragment;

public class JiqiaoListActivity extends PermissionBaseActivity {
    /**
     * The id is passed as a String but must hold an integer, because onInit parses it.
     */
    public static void open(String id, String title){
        Intent intent = new Intent(curr_max.getContext(), JiqiaoListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        curr_max.getActivity(AppBaseActivity.class).startActivityAnimate( intent );
    }
    @Override
    protected void onInit() {
        String title = getIntent().getStringExtra("title");
        // An empty title falls back to a fixed default title.
        showNavBar(maxContext.util().str().isEmpty(title) ? "列表" : title, true);

        // Integer.parseInt throws NumberFormatException when the extra is null or not numeric,
        // e.g. "12a". Lazy loading is turned off so the list loads as soon as the fragment is
        // shown.
        CategoryListFragment categoryListFragment = CategoryListFragment.instance( Integer.parseInt(getIntent().getStringExtra("id")), true);
        categoryListFragment.setLazyLoading( false );
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_main, categoryListFragment);

        transaction.commit();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_jiqiao_list;
    }
}

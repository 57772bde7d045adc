/*
 * Shows the new-spreadsheet screen. A category list fragment fills the main container, and its
 * custom header offers a blank new sheet, a local import and, when the cached config enables it,
 * table recognition. onInit configures the fragment, including a listener that wires the header's
 * filter box and buttons when the header view is passed in, then places the fragment into fl_main.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.view.View;

import app.api.AuthManager;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.CategoryListFragment;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.main.ui.MubanFilterManager;
import com.mimevan.excelzl.manager.main.ui.TableRecognizeController;

import max.main.ClickEvent;
import max.main.MaxContext;

public class SpreadCreateActivity extends PermissionBaseActivity {
    public static void open(MaxContext max) {
        Intent intent = new Intent(max.getContext(),SpreadCreateActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }
    @Override
    protected void onInit() {
        showNavBar("新建表格", true);

        // Integer.parseInt always yields 162 here, so the fragment is created for that fixed
        // value, with the second argument true.
        CategoryListFragment categoryListFragment = CategoryListFragment.instance(Integer.parseInt("162"), true);

        categoryListFragment.setHideHits(true);
        categoryListFragment.setCustomerHeaderLayout(R.layout.view_spread_create_header);

        // The header buttons are found inside the view handed to this callback, so their click
        // handlers exist only after the fragment calls it.
        categoryListFragment.setOnSetCustomerHeaderViewListener(new CategoryListFragment.OnSetCustomerHeaderViewListener() {
            @Override
            public void onSetCustomerHeaderView(View view) {
                ClickEvent filterBox = maxContext.element(view).find(R.id.ll_filter_box);
                MubanFilterManager.createWithView(maxContext, categoryListFragment, filterBox);

                ClickEvent btnOpen = maxContext.element(view).find(R.id.btn_open);
                ClickEvent btnCreateNew = maxContext.element(view).find(R.id.btn_create_new);
                ClickEvent btnOcrTable = maxContext.element(view).find(R.id.btn_ocr_table);

                btnCreateNew.click(event -> {
                    StatisticsManager.instance(maxContext).recordEvent("4000", "点击新建表格");
                    SpreadEditActivity.open(maxContext);
                });
                // The OCR button's visibility is read from the cached app config when the header
                // is set up. A later config change does not show or hide it until the header is
                // built again.
                if(AppManager.getInstance(maxContext).getCachedConfig().isOcrEnabled()) {
                    btnOcrTable.visible(View.VISIBLE);
                    btnOcrTable.click(event -> {
                        TableRecognizeController.create2(SpreadCreateActivity.this).startRecognize();
                    });
                } else {
                    btnOcrTable.visible(View.GONE);
                }

                // Importing requires login: the event is recorded and the import screen opened
                // only when requireLogin returns true. Creating a new sheet has no such check.
                btnOpen.click(event -> {
                    if(AuthManager.create(maxContext).requireLogin()) {
                        StatisticsManager.instance(maxContext).recordEvent("4001", "点击本地表格");
                        SpreadImportActivity.open();
                    }
                });

            }
        });

        maxContext.replaceFragment(R.id.fl_main, categoryListFragment);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_create;
    }
}

/*
 * Displays the commission list in a vertical RecyclerView. onInit sets a LinearLayoutManager,
 * creates the adapter, then requests the list. On success the adapter receives the returned List
 * and is attached to the view. On failure the activity finishes.
 */
package com.mimevan.excelzl.app.activity.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.CommissionListAdapater;
import app.api.CommissionManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import callback.ResultCallback;

import java.util.List;

public class CommissionListActivity extends PermissionBaseActivity {

    Element rv_list;

    CommissionManager commissionManager;

    public static void open() {
        open(CommissionListActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_commission_list;
    }

    @Override
    protected void onInit() {
        showNavBar("佣金列表", true);

        commissionManager = CommissionManager.create(maxContext);

        rv_list.toRecycleView().setLayoutManager(new LinearLayoutManager(maxContext.getContext()));
        CommissionListAdapater commissionListAdapater = new CommissionListAdapater(maxContext);

        commissionManager.loadCommissionList(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {

                if (result.isSuccess()) {
                    // The adapter is attached only after its data is set, so the list stays empty
                    // until the request succeeds. getData is asked for a raw List, so the element
                    // type depends on how ApiResult converts the payload.
                    commissionListAdapater.setDataSource(result.getData(List.class));
                    rv_list.toRecycleView().setAdapter(commissionListAdapater);
                }
                else {
                    finish();
                }
            }
        });

    }
}

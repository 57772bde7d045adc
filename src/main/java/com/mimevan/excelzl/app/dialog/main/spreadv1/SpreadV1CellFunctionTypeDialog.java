/*
 * Lets the user insert a spreadsheet function from two lists: a short list of common functions and
 * a list of function categories, both filled from CloudManager.loadSpreadFunctions. The first
 * category in the response fills the common list and is then removed, and the remaining categories
 * fill the category list. Tapping a function dismisses this dialog and passes the function to
 * chooseFunction. Tapping a category opens SpreadV1CellFunctionDialog for that category and then
 * dismisses this one. If the load fails or returns an empty list, the dialog shows a toast and
 * dismisses itself.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import c9.SpreadFunctionModel;
import c9.SpreadFunctionTypeModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.ArticleDetailActivity;
import com.mimevan.excelzl.app.adapter.main.SpreadFunctionAdapter;
import com.mimevan.excelzl.app.adapter.main.SpreadFunctionTypeAdapter;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.BaseAdapter;

import n8.ResultCallback;

import app.api.CloudManager;

import app.sheet.edit.UndoManager;

public class SpreadV1CellFunctionTypeDialog extends SpreadV1ActionDialog {

    Element rv_common_functions;
    Element rv_function_type;
    Element tv_study_function;
    SpreadFunctionTypeAdapter spreadFunctionTypeAdapter;
    SpreadFunctionAdapter spreadFunctionAdapter;
    public SpreadV1CellFunctionTypeDialog(MaxContext max, UndoManager controller) {
        super(max, controller);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_inster;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spreadFunctionAdapter = new SpreadFunctionAdapter(max);
        rv_common_functions.toRecycleView().setAdapter(spreadFunctionAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_common_functions.toRecycleView().setLayoutManager(manager);

        // Descriptions are off in the common list; SpreadV1CellFunctionDialog turns them on for
        // its list.
        this.spreadFunctionAdapter.setShowDescription(false);
        spreadFunctionAdapter.setDialog(this);

        spreadFunctionTypeAdapter = new SpreadFunctionTypeAdapter(max);
        rv_function_type.toRecycleView().setAdapter(spreadFunctionTypeAdapter);
        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        rv_function_type.toRecycleView().setLayoutManager(manager1);

        this.tv_study_function.click((clickEvent) -> {
            ArticleDetailActivity.open("3500");
        });

        setTitle("插入函数", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                // The title action calls showShareCellActionDialog with max and does not dismiss
                // this dialog.
                showShareCellActionDialog(max);
            }
        });

        spreadFunctionAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<SpreadFunctionModel>() {
            @Override
            public void onItemClick(int position, SpreadFunctionModel functionModel) {
                // Dismisses before calling chooseFunction, the reverse of the category handler
                // below, which shows the next dialog first.
                dismiss();
                chooseFunction(functionModel);
            }
        });

        spreadFunctionTypeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<SpreadFunctionTypeModel>() {
            @Override
            public void onItemClick(int position, SpreadFunctionTypeModel functionTypeModel) {
                new SpreadV1CellFunctionDialog(max, spreadProviderManager, functionTypeModel).show();
                dismiss();
            }
        });

        // The loading indicator opens here and closes as the first step of the callback, on every
        // result path.
        max.openLoading();
        CloudManager.create(max).loadSpreadFunctions(new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                max.closeLoading();
                if(apiResult.isSuccess()) {
                    List<SpreadFunctionTypeModel> spreadFunctionTypeModels = apiResult.getData(List.class);
                    // An invalid result returns without a toast or a dismiss, and both lists stay
                    // empty.
                    if(!apiResult.isValid()) return;
                    if(spreadFunctionTypeModels != null && spreadFunctionTypeModels.size() > 0) {
                        // Example: a response of [A, B, C] shows A's functions in the common list
                        // and B and C as categories. remove(0) changes the list returned by
                        // getData before that list goes to the type adapter.
                        List<SpreadFunctionModel> functionModels = spreadFunctionTypeModels.get(0).getFunctions();
                        spreadFunctionAdapter.setDataSource(functionModels);
                        spreadFunctionAdapter.notifyDataSetChanged();

                        spreadFunctionTypeModels.remove(0);
                        spreadFunctionTypeAdapter.setDataSource(spreadFunctionTypeModels);
                        spreadFunctionTypeAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                // Reached when the call fails, or when the list is null or empty.
                max.toast("抱歉，函数加载失败，请重试！");
                dismiss();
            }
        });
    }
}

/*
 * Drives the function picker with two adapters, one for functions and one for groups, each in a
 * vertical list set up in onCreate. onCreate then opens a loading indicator and asks CloudManager
 * for the function groups. The callback fills the function list from the first group and the group
 * list from the rest; if nothing usable arrives, it shows an error and closes. Tapping a group
 * reuses the function list for that group's functions, and tapping a function goes to
 * chooseFunction. The title leads back to the cell action menu until a group is opened.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.ArticleDetailActivity;
import com.mimevan.excelzl.app.adapter.main.SpreadFunctionAdapter;
import com.mimevan.excelzl.app.adapter.main.SpreadFunctionTypeAdapter;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import app.api.CloudManager;
import callback.ResultCallback;
import entity.SpreadFunctionTypeModel;
import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import model.SpreadFunctionModel;

/**
 * Function picker: the common functions and the function groups from the server. A group shows
 * its functions in place; choosing a function puts it into the cell editor.
 */
public class ExcelSmartCellFunctionTypeDialog extends ExcelSmartActionDialog {
    Element rv_common_functions;
    Element rv_function_type;
    Element tv_study_function;

    /**
     * Serves both the common functions and a tapped group's functions, so its data source is
     * replaced when a group opens.
     */
    SpreadFunctionAdapter spreadFunctionAdapter;
    SpreadFunctionTypeAdapter spreadFunctionTypeAdapter;

    public ExcelSmartCellFunctionTypeDialog(MaxContext context) {
        super(context);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_function_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        setTitle("插入函数", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                showShareCellActionDialog(maxContext);
            }
        });

        spreadFunctionAdapter = new SpreadFunctionAdapter(maxContext);
        rv_common_functions.toRecycleView().setLayoutManager(new LinearLayoutManager(getContext()));
        rv_common_functions.toRecycleView().setAdapter(spreadFunctionAdapter);

        spreadFunctionTypeAdapter = new SpreadFunctionTypeAdapter(maxContext);
        rv_function_type.toRecycleView().setLayoutManager(new LinearLayoutManager(getContext()));
        rv_function_type.toRecycleView().setAdapter(spreadFunctionTypeAdapter);

        // Opens ArticleDetailActivity with the fixed id passed here.
        tv_study_function.click(clickEvent -> ArticleDetailActivity.open(maxContext, "3500"));

        spreadFunctionAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SpreadFunctionModel>() {
            @Override
            public void onItemClick(int position, SpreadFunctionModel functionModel) {
                chooseFunction(functionModel);
            }
        });

        spreadFunctionTypeAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<SpreadFunctionTypeModel>() {
            @Override
            public void onItemClick(int position, SpreadFunctionTypeModel functionTypeModel) {
                // The group's functions replace the list; back opens the picker again.
                spreadFunctionAdapter.setDataSource(functionTypeModel.getFunctions());
                spreadFunctionAdapter.notifyDataSetChanged();
                // Hiding the group list leaves only the group's functions on screen; no code here
                // makes it visible again.
                rv_function_type.visible(View.GONE);

                // Replaces both the title and its listener, so the title now opens a fresh picker
                // instead of the cell action menu.
                setTitle(functionTypeModel.getName(), new ClickEvent.ClickListener() {
                    @Override
                    public void onClick(ClickEvent clickEvent) {
                        showShareCellFunctionTypeDialog(maxContext);
                    }
                });
            }
        });

        // The indicator stays open until the callback below. The request is made on every
        // onCreate, so a picker reopened from a group title loads the groups again.
        maxContext.openLoading();
        CloudManager.create(maxContext).loadSpreadFunctions(new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                maxContext.closeLoading();

                if (apiResult.isSuccess()) {
                    // The raw List.class read is unchecked; from here on its entries are treated
                    // as SpreadFunctionTypeModel.
                    List<SpreadFunctionTypeModel> spreadFunctionTypeModels = apiResult.getData(List.class);

                    // Entry 0 is the group of common functions; the others are listed as groups.
                    if (spreadFunctionTypeModels != null && spreadFunctionTypeModels.size() > 0) {
                        spreadFunctionAdapter.setDataSource(spreadFunctionTypeModels.get(0).getFunctions());
                        spreadFunctionAdapter.notifyDataSetChanged();

                        // subList(1, size) skips entry 0. For example, a list of 5 gives one
                        // common group and four listed groups, and a list of 1 leaves the group
                        // list empty.
                        spreadFunctionTypeAdapter.setDataSource(spreadFunctionTypeModels.subList(1, spreadFunctionTypeModels.size()));
                        spreadFunctionTypeAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                // Reached on a failed result, a null list or an empty list, since the success path
                // returns early; the toast is shown and the picker closes.
                maxContext.toast("抱歉，函数加载失败，请重试！");
                dismiss();
            }
        });
    }
}

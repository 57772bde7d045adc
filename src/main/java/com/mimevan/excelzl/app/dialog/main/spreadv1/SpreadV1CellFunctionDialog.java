/*
 * Shows the functions of one function category in a list with descriptions, and lets the user pick
 * one. The category model is passed to the constructor and read only in onCreate, which fills the
 * name label and the adapter from it. Tapping a row passes that function model to chooseFunction.
 * The title action opens SpreadV1CellFunctionTypeDialog with the same spreadProviderManager, and
 * this dialog is not dismissed.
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

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.BaseAdapter;

import app.sheet.edit.UndoManager;

public class SpreadV1CellFunctionDialog extends SpreadV1ActionDialog {

    Element rv_functions;
    Element tv_study_function;
    Element tv_name;
    SpreadFunctionAdapter spreadFunctionAdapter;
    SpreadFunctionTypeModel spreadFunctionTypeModel;
    /**
     * spreadFunctionTypeModel may be null; onCreate then leaves the list empty and does not set
     * tv_name.
     */
    public SpreadV1CellFunctionDialog(MaxContext max, UndoManager controller, SpreadFunctionTypeModel spreadFunctionTypeModel) {
        super(max, controller);
        this.spreadFunctionTypeModel = spreadFunctionTypeModel;
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_function_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spreadFunctionAdapter = new SpreadFunctionAdapter(max);
        // Descriptions are turned on here, while the category picker turns them off for its list
        // of common functions.
        this.spreadFunctionAdapter.setShowDescription(true);
        spreadFunctionAdapter.setDialog(this);
        rv_functions.toRecycleView().setAdapter(spreadFunctionAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_functions.toRecycleView().setLayoutManager(manager);

        setTitle("插入函数", new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                new SpreadV1CellFunctionTypeDialog(max, spreadProviderManager).show();
            }
        });

        // Opens the article with id "3500"; this dialog is not dismissed.
        tv_study_function.click((clickEvent) -> {
            ArticleDetailActivity.open("3500");
        });

        spreadFunctionAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<SpreadFunctionModel>() {
            @Override
            public void onItemClick(int position, SpreadFunctionModel functionModel) {
                chooseFunction(functionModel);
            }
        });

        // notifyDataSetChanged follows setDataSource so that the list redraws with the functions
        // of this category.
        if(spreadFunctionTypeModel != null) {
            tv_name.text(spreadFunctionTypeModel.getName());
            this.spreadFunctionAdapter.setDataSource(spreadFunctionTypeModel.getFunctions());
            this.spreadFunctionAdapter.notifyDataSetChanged();
        }

    }
}

/*
 * Font-size picker. onCreate fills a vertical RecyclerView from a fixed size list, marks the
 * constructor's size as selected and scrolls to it. Tapping a size applies it to the currently
 * selected cells through the cell manager and dismisses the dialog. The cell manager's callback
 * then calls updateDoAndSave on SpreadEditActivity.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.SpreadEditActivity;
import com.mimevan.excelzl.app.adapter.main.FontSizeAdapter;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

public class ExcelSmartSelectFontSizeDialog extends ExcelSmartActionDialog {
    Element rv_fontsizes;
    /**
     * The size shown as selected when the list opens; it is passed to the adapter unchanged.
     */
    int fontSize;

    FontSizeAdapter fontSizeAdapter;

    /**
     * The 23 selectable sizes in ascending order, copied into a list for the adapter in this
     * order.
     */
    int [] fontSizes = new int[]{
            8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 44, 48, 54, 60, 66, 72, 80, 88, 96
    };

    public ExcelSmartSelectFontSizeDialog(MaxContext maxContext, int fontSize) {
        super(maxContext);

        this.fontSize = fontSize;
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_select_fontsize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setCancelable(true);

        setTitle("设置字体大小");


        fontSizeAdapter = new FontSizeAdapter(maxContext);

        List<Integer> datasource = new ArrayList<>();

        for(int i : fontSizes) {
            datasource.add(i);
        }

        fontSizeAdapter.setDataSource(datasource);
        fontSizeAdapter.setSelectFontSize(fontSize);
        rv_fontsizes.toRecycleView().setLayoutManager(new LinearLayoutManager(maxContext.getContext()));
        rv_fontsizes.toRecycleView().setAdapter(fontSizeAdapter);
        // Runs after the data source and the selected size are set on the adapter, which supplies
        // the position scrolled to.
        rv_fontsizes.toRecycleView().scrollToPosition(fontSizeAdapter.getSelectPosition());

        fontSizeAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(int position, Integer item) {
                // The chosen size applies to every selected cell. dismiss follows immediately, so
                // the dialog may already be gone when the callback refreshes the activity.
                smartExcelManager.getCellManager().setFontSize(smartExcelManager.getSelectCellModels(), item, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {

                        maxContext.getActivity(SpreadEditActivity.class).updateDoAndSave();

                    }
                });

                dismiss();

            }
        });

    }

}

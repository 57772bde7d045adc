/*
 * Lets the user pick a font size for the current selection from a fixed list in a RecyclerView.
 * The constructor stores the current size. onCreate loads the list into a FontSizeAdapter, marks
 * that size as selected, then registers a click listener. A tap sends the chosen size to the style
 * manager for the provider's selection, then closes the dialog.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.adapter.main.FontSizeAdapter;

import java.util.ArrayList;
import java.util.List;

import max.main.MaxContext;

import max.main.android.opt.RecycleAdapter;

import app.sheet.edit.UndoManager;

public class SpreadV1FontSizeDialog extends SpreadV1ActionDialog {

    FontSizeAdapter fontSizeAdapter;

    Element rv_fontsizes;

    /**
     * Twenty-three ascending sizes from 8 to 96, copied into a List<Integer> because the adapter
     * takes a list data source.
     */
    int[] fontSizes = {8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 44, 48, 54, 60, 66, 72, 80, 88, 96};

    /**
     * The caller's current font size. It only marks the matching entry as selected and does not
     * change the cell style.
     */
    int fontSize;

    public SpreadV1FontSizeDialog(MaxContext context, UndoManager undoManager, int fontSize) {
        super(context, undoManager);

        this.fontSize = fontSize;
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_sheet_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        setTitle("设置字体大小");

        fontSizeAdapter = new FontSizeAdapter(maxContext);

        // Each int is boxed into an Integer in array order, so adapter positions match the order
        // of fontSizes.
        List<Integer> fontSizeList = new ArrayList<Integer>();
        for (int fs : fontSizes) {
            fontSizeList.add(fs);
        }
        // The data source is set before the selected size, and getSelectPosition is read after
        // both calls.
        fontSizeAdapter.setDataSource(fontSizeList);
        fontSizeAdapter.setSelectFontSize(fontSize);

        // The layout manager and adapter are attached before the selected position is passed on,
        // so the list already has items at that point.
        rv_fontsizes.toRecycleView().setLayoutManager(new LinearLayoutManager(maxContext.getContext()));
        rv_fontsizes.toRecycleView().setAdapter(fontSizeAdapter);
        rv_fontsizes.toRecycleView().h1(fontSizeAdapter.getSelectPosition());

        fontSizeAdapter.setOnItemClickListener(new RecycleAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(int position, Integer data) {

                Integer size = data;

                // The size is applied to the current selection. updateNeedSaveAnDo runs in the
                // Runnable that setFontSize receives, not at the time of the tap.
                spreadProviderManager.getStyleManager().setFontSize(spreadProviderManager.getProvider().getSelection(), size, new Runnable() {
                    @Override
                    public void run() {
                        updateNeedSaveAnDo();
                    }
                });

                // The dialog closes right after the setFontSize call, without waiting for its
                // Runnable.
                dismiss();
            }
        });

    }

}

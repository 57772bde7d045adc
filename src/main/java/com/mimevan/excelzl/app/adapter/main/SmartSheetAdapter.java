/*
 * Lists the sheets of the workbook as tabs. onBind writes each sheet's name and colours the row by
 * comparing its position with selectIndex, so the highlight depends only on that index. Callers
 * change the highlight through setSelectIndex and must have the rows rebound to see it.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import model.SheetModel;

/**
 * The sheet tabs under the spreadsheet editor; the selected tab is drawn highlighted.
 */
public class SmartSheetAdapter extends RecyclerAdapter<SmartSheetAdapter.SmartSheetViewHolder, SheetModel> {

    /**
     * Position of the highlighted tab; as an int field it starts at 0, so the first tab is
     * highlighted until setSelectIndex is called.
     */
    int selectIndex;

    public SmartSheetAdapter(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(SmartSheetViewHolder holder, int position, SheetModel model) {
        holder.tv_name.text(model.getName());

        // Both branches set the colours because holders are recycled.
        if (position == selectIndex) {
            // Selected tab: green text on a white box. For example, with selectIndex 2 only the
            // row at position 2 takes this branch, and every other row gets grey text on a light
            // grey box.
            holder.tv_name.textColor(maxContext.util().color().parse("#217346"));
            holder.ll_box.toView().setBackgroundColor(maxContext.util().color().parse("#FFFFFF"));
        } else {
            holder.tv_name.textColor(maxContext.util().color().parse("#666666"));
            holder.ll_box.toView().setBackgroundColor(maxContext.util().color().parse("#F2F2F2"));
        }
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_excel_smart_sheet;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Only stores the index; rows already on screen keep their old colours until the adapter binds
     * them again.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public static class SmartSheetViewHolder extends RecyclerAdapter.ViewHolder {
        Element ll_box;
        Element tv_name;

        public SmartSheetViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

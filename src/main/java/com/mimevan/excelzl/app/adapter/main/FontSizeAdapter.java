/*
 * Shows each Integer in the data source as text and compares it with selectFontSize to show or
 * hide the check mark. setSelectFontSize only stores the value, so rows change on their next bind.
 * getSelectPosition finds that stored size in the data source.
 */
package com.mimevan.excelzl.app.adapter.main;

import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * Font sizes in points; the row of the selected size shows a check mark.
 */
public class FontSizeAdapter extends RecyclerAdapter<FontSizeAdapter.FontSizeViewHolder, Integer> {

    /**
     * Defaults to 0 until setSelectFontSize is called, so no row is checked unless the list holds
     * 0.
     */
    int selectFontSize;

    public FontSizeAdapter(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(FontSizeViewHolder holder, int position, Integer fontSize) {
        holder.tv_name.text(fontSize + "");

        // The Integer unboxes for ==, so values are compared, not object identity.
        if (fontSize == selectFontSize) {
            holder.iv_check.visible(View.VISIBLE);
        } else {
            holder.iv_check.visible(View.GONE);
        }
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_font_size;
    }

    /**
     * Refreshes no rows by itself; the caller has to trigger a rebind to move the check mark.
     */
    public void setSelectFontSize(int selectFontSize) {
        this.selectFontSize = selectFontSize;
    }

    /**
     * Row of the selected size, 0 when the list does not hold it.
     */
    public int getSelectPosition() {
        // indexOf boxes the int and matches with equals: 14 in [12, 14, 16] gives 1.
        int index = getDataSource().indexOf(selectFontSize);
        return Math.max(index, 0);
    }

    public static class FontSizeViewHolder extends RecyclerAdapter.ViewHolder {
        Element tv_name;
        Element iv_check;

        public FontSizeViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

/*
 * Adapter for a strip of ChartConfig sheet tabs in which one index is highlighted. Each bind sets
 * the name. The selected row gets a white background and the selected text colour, and the others
 * get a transparent background and the normal colour. The theme's selectable-item drawable is then
 * applied to the click view. setSelectIndex only stores the index, so highlighting changes on a
 * row's next bind, such as after the caller refreshes the adapter.
 */
package com.mimevan.excelzl.app.adapter.main.spreadv1;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.BaseAdapter;

import spreadsheet.ChartConfig;

public class SpreadV1SheetAdapter extends BaseAdapter<SpreadV1SheetAdapter.SmartSheetViewHolder, ChartConfig> {

    /**
     * Highlighted position, starting at 0 so the first sheet is selected by default.
     */
    int selectIndex;

    public SpreadV1SheetAdapter(MaxContext context) {
        super(context);

        selectIndex = 0;
    }

    @Override
    public void onBind(SmartSheetViewHolder holder, int position, ChartConfig data) {
        holder.tv_name.text(data.getName());

        if (position == selectIndex) {
            // Wraps itemView in a new ClickEvent only to set its background; the wrapper is not
            // kept.
            new ClickEvent(holder.itemView).backgroundColorResId(R.color.white);

            holder.tv_name.textColorResId(R.color.colorSheetSelected);
        } else {
            new ClickEvent(holder.itemView).backgroundColorResId(R.color.transparent);

            holder.tv_name.textColorResId(R.color.colorSheetNormal);
        }

        setSelectableBg(holder);
    }

    /**
     * Resolves selectableItemBackground from the context theme and sets the resulting drawable on
     * the click view, giving touch feedback on ll_box while the row colour stays on itemView.
     */
    private void setSelectableBg(SmartSheetViewHolder holder) {
        TypedValue typedValue = new TypedValue();
        // Get the selectableItemBackground from the current theme
        Max.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int[] attribute = new int[] { android.R.attr.selectableItemBackground };
        // Reads the attribute through the style resolved above; index 0 is then used because the
        // attribute array has a single entry.
        TypedArray typedArray = Max.getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
        // Get drawable from index
        Drawable selectableItemBackground = typedArray.getDrawable(0);
        // Recycle the typed array
        typedArray.recycle();

        // getClickView returns ll_box, so the feedback drawable covers that box rather than the
        // whole item.
        holder.getClickView().setBackground(selectableItemBackground);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_vip;
    }

    public static class SmartSheetViewHolder extends BaseAdapter.BaseViewHolder {
        Element tv_name;
        Element ll_box;

        public SmartSheetViewHolder(ClickEvent view) {
            super(view);
        }

        @Override
        protected View getClickView() {
            return ll_box.toView();
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Stores the index without notifying the adapter.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}

/*
 * Numbers rows from 1 by adding one to the adapter position and colours that number by position.
 * The key name is shown as is, and no click handling is set here.
 */
package com.mimevan.excelzl.app.adapter.main;

import entities.HotKeyModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * Hot search keys as a ranked list; the first three ranks are highlighted.
 */
public class SearchHotKeyAdapter extends RecyclerAdapter<SearchHotKeyAdapter.SearchHotKeyViewHolder, HotKeyModel> {

    public SearchHotKeyAdapter(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(SearchHotKeyViewHolder holder, int position, HotKeyModel model) {
        holder.tv_rank.text(String.valueOf(position + 1));
        // The colour is set on every bind, so a recycled row never keeps the wrong one: position 2
        // shows "3" in #E0483E, position 3 shows "4" in #999999.
        holder.tv_rank.textColor(maxContext.util().color().parse(position < 3 ? "#E0483E" : "#999999"));
        holder.tv_name.text(model.getName());
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_search_hot_key;
    }

    public static class SearchHotKeyViewHolder extends RecyclerAdapter.ViewHolder {
        Element tv_rank;
        Element tv_name;

        public SearchHotKeyViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

/*
 * Shows stored search keys as list rows. The base RecyclerAdapter uses onLayout for each row's
 * layout, the holder's tv_key is filled by its MBinder binder, and onBind writes each model's key
 * into that view.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.model.realm.SearchKeyHistoryModel;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * Earlier search keys as a horizontal row of chips.
 */
public class SearchKeyHistoryAdapter extends RecyclerAdapter<SearchKeyHistoryAdapter.SearchKeyHistoryViewHolder, SearchKeyHistoryModel> {

    public SearchKeyHistoryAdapter(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(SearchKeyHistoryViewHolder holder, int position, SearchKeyHistoryModel model) {
        // tv_key is set only by the binder, so this relies on the holder having been bound before
        // onBind runs.
        holder.tv_key.text(model.getKey());
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_search_key_history;
    }

    public static class SearchKeyHistoryViewHolder extends RecyclerAdapter.ViewHolder {
        /**
         * Package-private so the binder class in the same package can assign and clear it.
         */
        Element tv_key;

        public SearchKeyHistoryViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

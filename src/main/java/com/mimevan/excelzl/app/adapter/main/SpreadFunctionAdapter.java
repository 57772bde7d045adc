/*
 * Lists spreadsheet functions by name. Each row's layout comes from onLayout, the holder's tv_name
 * is filled by its MBinder binder, and onBind writes the model's name into it; row taps are
 * handled by the listener the owning dialog sets.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import model.SpreadFunctionModel;

/**
 * Spreadsheet functions the user can insert into a cell.
 */
public class SpreadFunctionAdapter extends RecyclerAdapter<SpreadFunctionAdapter.SpreadFunctionViewHolder, SpreadFunctionModel> {

    public SpreadFunctionAdapter(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(SpreadFunctionViewHolder holder, int position, SpreadFunctionModel model) {
        // Only the name is shown; the rest of the model reaches the dialog through the item click
        // listener.
        holder.tv_name.text(model.getName());
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_spread_function;
    }

    public static class SpreadFunctionViewHolder extends RecyclerAdapter.ViewHolder {
        /**
         * Package-private so the binder in the same package can assign it.
         */
        Element tv_name;

        public SpreadFunctionViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

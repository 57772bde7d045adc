/*
 * Lists function groups by name. Each row's layout comes from onLayout, the holder's tv_name is
 * filled by its MBinder binder, and onBind writes the group's name; what a tap does is decided by
 * the listener the owning dialog sets.
 */
package com.mimevan.excelzl.app.adapter.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import entity.SpreadFunctionTypeModel;
import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * Groups of spreadsheet functions; a row opens the functions of its group.
 */
public class SpreadFunctionTypeAdapter extends RecyclerAdapter<SpreadFunctionTypeAdapter.SpreadFunctionTypeViewHolder, SpreadFunctionTypeModel> {

    public SpreadFunctionTypeAdapter(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(SpreadFunctionTypeViewHolder holder, int position, SpreadFunctionTypeModel model) {
        // Only the group name is shown; its functions are read by the dialog when the row is
        // tapped.
        holder.tv_name.text(model.getName());
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_spread_function_type;
    }

    public static class SpreadFunctionTypeViewHolder extends RecyclerAdapter.ViewHolder {
        /**
         * Package-private so the binder in the same package can assign it.
         */
        Element tv_name;

        public SpreadFunctionTypeViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

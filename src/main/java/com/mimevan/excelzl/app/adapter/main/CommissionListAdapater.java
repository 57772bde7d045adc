/*
 * Writes each CommissionItem's title, time and money straight into the three text views, with no
 * prefix or formatting; rows are not clickable. The holder fields are filled by
 * CommissionListAdapater$CommissionListViewHolder$MBinder.
 */
package com.mimevan.excelzl.app.adapter.main;

import model.CommissionItem;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * One row per commission earned: the order it came from, when, and the amount.
 */
public class CommissionListAdapater extends RecyclerAdapter<CommissionListAdapater.CommissionListViewHolder, CommissionItem> {

    public CommissionListAdapater(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(CommissionListViewHolder holder, int position, CommissionItem item) {
        holder.tv_title.text(item.getTitle());
        holder.tv_time.text(item.getTime());
        // Unlike the customer list, no currency sign is added here, so getMoney must already carry
        // any sign or unit.
        holder.tv_money.text(item.getMoney());
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_commission_list;
    }

    public static class CommissionListViewHolder extends RecyclerAdapter.ViewHolder {
        Element tv_title;
        Element tv_time;
        Element tv_money;

        public CommissionListViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

/*
 * Writes each CommissionLog's title, time and money as given into the row, with no click handling.
 * The sign or wording of an income versus a withdrawal has to come from the model's strings,
 * because nothing here changes them.
 */
package com.mimevan.excelzl.app.adapter.main;

import model.CommissionLog;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * One row per commission log entry: what happened, when, and the amount (income or withdrawal).
 */
public class CommissionLogAdapater extends RecyclerAdapter<CommissionLogAdapater.CommissionLogViewHolder, CommissionLog> {

    public CommissionLogAdapater(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(CommissionLogViewHolder holder, int position, CommissionLog item) {
        holder.tv_title.text(item.getTitle());
        holder.tv_time.text(item.getTime());
        // The amount is shown verbatim, so income and withdrawal look alike unless getMoney
        // differs in text.
        holder.tv_money.text(item.getMoney());
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_commission_log;
    }

    public static class CommissionLogViewHolder extends RecyclerAdapter.ViewHolder {
        Element tv_title;
        Element tv_time;
        Element tv_money;

        public CommissionLogViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

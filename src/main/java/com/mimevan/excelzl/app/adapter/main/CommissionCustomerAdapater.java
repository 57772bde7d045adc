/*
 * Fills each row from a CommissionCustomer and adds no click handling. The avatar goes through
 * loadImageFadeIn with an extra true argument, the time gets a fixed label in front, and the money
 * gets a currency sign in front. The holder fields it writes to are filled by the matching
 * MBinder.
 */
package com.mimevan.excelzl.app.adapter.main;

import model.CommissionCustomer;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * One row per referred customer: avatar, nickname, join time and the commission earned from them.
 */
public class CommissionCustomerAdapater extends RecyclerAdapter<CommissionCustomerAdapater.CommissionCustomerViewHolder, CommissionCustomer> {

    public CommissionCustomerAdapater(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(CommissionCustomerViewHolder holder, int position, CommissionCustomer customer) {
        holder.iv_avatar.loadImageFadeIn(customer.getAvatar(), true);
        holder.tv_nickname.text(customer.getNickname());
        holder.tv_time.text("加入时间：" + customer.getTime());
        // getMoney is concatenated as returned, so any rounding or decimal places come from the
        // model.
        holder.tv_money.text("￥" + customer.getMoney());
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_commission_customer;
    }

    public static class CommissionCustomerViewHolder extends RecyclerAdapter.ViewHolder {
        Element iv_avatar;
        Element tv_nickname;
        Element tv_time;
        Element tv_money;

        public CommissionCustomerViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

/*
 * Recycler adapter listing PaymentQrModel plans, where one row index is tracked as the selection
 * and shows the check mark. setSelect stores the index and redraws every row, so the old and new
 * rows update together. getSelectModel reads the data at that index for the caller. Each row shows
 * a name, the current price and an image, with the old price struck through.
 */
package com.mimevan.excelzl.app.adapter.main;

import android.graphics.Paint;
import android.view.View;

import model.PaymentQrModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

import app.api.WalletApi;

public class VipAdapter extends RecyclerAdapter<VipAdapter.VipViewHolder, PaymentQrModel> {

    /**
     * Index of the selected row, 0 by default so the first row starts checked; getSelectModel
     * relies on it being within the data range.
     */
    int select;

    WalletApi walletManager;

    public VipAdapter(MaxContext context, boolean isMonthType) {
        super(context);

        walletManager = WalletApi.create(Max);
    }

    public PaymentQrModel getSelectModel() {
        return getData(getSelect());
    }

    @Override
    public void onBind(VipViewHolder holder, int position, PaymentQrModel model) {
        if (position == getSelect()) {
            holder.iv_check.visible(View.VISIBLE);
        } else {
            holder.iv_check.visible(View.GONE);
        }

        holder.tvName.text(model.getName());
        holder.tv_price.text("￥" + model.getPrice());
        holder.ivChangeImage.loadImageFadeIn(model.getImage());
        holder.tv_old_price.text("￥" + model.getOldPrice());
        // ORs the strike-through flag into the existing paint flags, so other flags already set on
        // the TextView are kept.
        holder.tv_old_price.toTextView().setPaintFlags(holder.tv_old_price.toTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_vip;
    }

    public static class VipViewHolder extends RecyclerAdapter.ViewHolder {
        Element ivChangeImage;
        Element iv_check;
        Element tvName;
        Element tvDetail;
        Element tv_price;
        Element tv_old_price;

        public VipViewHolder(ClickEvent view) {
            super(view);
        }
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;

        // A full refresh is used because both the previously selected row and the newly selected
        // row need rebinding to move the check mark.
        notifyDataSetChanged();
    }
}

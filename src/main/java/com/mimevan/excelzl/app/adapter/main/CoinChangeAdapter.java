/*
 * Binds each PaymentQrModel to a row showing its image, name and price in coins, and wires the row
 * button to change. change asks for confirmation; on yes it shows loading and sends the model's
 * type to WalletApi, to changeVip or changeDownloadCoin depending on the isChangeVip flag given to
 * the constructor, with one shared callback. The callback closes loading and toasts the server
 * message, or a default success text when there is none. On success it also calls reloadGoldInfo
 * when the hosting activity is a CoinChangeActivity.
 */
package com.mimevan.excelzl.app.adapter.main;

import model.PaymentQrModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.CoinChangeActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;
import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

import app.api.WalletApi;

/**
 * Lists the plans that coins can buy; each row's button exchanges coins for the plan after a
 * confirm, then refreshes the coin header of CoinChangeActivity.
 */
public class CoinChangeAdapter extends RecyclerAdapter<CoinChangeAdapter.CoinChangeViewHolder, PaymentQrModel> {

    /**
     * true exchanges for VIP time, false for download coins.
     */
    boolean isChangeVip;

    public CoinChangeAdapter(MaxContext context, boolean isChangeVip) {
        super(context);
        this.isChangeVip = isChangeVip;
    }

    @Override
    public void onBind(CoinChangeViewHolder holder, int position, PaymentQrModel model) {
        holder.iv_image.loadImageFadeIn(model.getImage());
        holder.tv_name.text(model.getName());
        holder.tv_price.text(model.getPrice() + "学习币");

        // The handler is replaced on every bind, so a recycled row always exchanges the model it
        // currently shows.
        holder.btn_change.click(event -> change(model));
    }

    void change(PaymentQrModel model) {
        // Nothing is sent until the user confirms; cancelling passes null as the second action, so
        // there is nothing to undo.
        maxContext.confirm("确定使用" + model.getPrice() + "个学习币兑换【" + model.getName() + "】吗？", () -> {
            maxContext.openLoading();

            // One callback serves both API calls, so success and failure handling is the same for
            // VIP and download coins.
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    maxContext.closeLoading();
                    if (result.isSuccess()) {
                        maxContext.toast(result.hasMessage() ? result.getMessage() : "兑换成功");
                        // The adapter may sit in another activity; the instanceof check keeps the
                        // typed getActivity call to a CoinChangeActivity host.
                        if (maxContext.getActivity() instanceof CoinChangeActivity) {
                            maxContext.getActivity(CoinChangeActivity.class).reloadGoldInfo();
                        }
                    } else {
                        maxContext.toast(result.getMessage());
                    }
                }
            };

            if (isChangeVip) {
                WalletApi.create(maxContext).changeVip(model.getType(), callback);
            } else {
                WalletApi.create(maxContext).changeDownloadCoin(model.getType(), callback);
            }
        }, null);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_change;
    }

    public static class CoinChangeViewHolder extends RecyclerAdapter.ViewHolder {
        Element iv_image;
        Element tv_name;
        Element tv_price;
        Element btn_change;

        public CoinChangeViewHolder(ClickEvent view) {
            super(view);
        }
    }
}

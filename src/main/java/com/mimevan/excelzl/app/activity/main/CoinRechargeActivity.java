/*
 * Shows the user's coin header and a list of recharge packages fetched from WalletApi. Tapping a
 * package sends its action to createCoinOrder and, on success, hands the new order's id to
 * CoinOrderActivity. The header reloads on each "order_pay_success" event, so a payment made on
 * the order page shows in the coin count. A failed package fetch closes the page.
 */
package com.mimevan.excelzl.app.activity.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.WalletApi;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import callback.ResultCallback;
import entity.RechargeTypeModel;
import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import max.main.manager.EventManager;
import model.CoinOrderModel;

/**
 * Coin recharge: the user's coin header and the recharge packages; choosing one creates a coin
 * order and opens its order page.
 */
public class CoinRechargeActivity extends PermissionBaseActivity {

    /**
     * Package-private so CoinRechargeActivity$MBinder can fill them; its unBind sets them back to
     * null.
     */
    Element givUser;
    Element rv_recharge;

    RechargeAdapter rechargeAdapter;

    public static void open() {
        open(CoinRechargeActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_recharge;
    }

    @Override
    protected void onInit() {
        showNavBar("学习币充值", true);

        givUser.toGoldInfoView().showUserInfo();
        givUser.toGoldInfoView().hideButtonRecharge();

        // A paid order changes the coin count shown in the header.
        maxContext.setEvent("order_pay_success", new EventManager.EventListener() {
            @Override
            public void onEvent(EventManager.EventData data) {
                // The binder's unBind sets givUser to null, so this check makes an event that
                // arrives after the views are released do nothing.
                if (givUser != null) {
                    givUser.toGoldInfoView().reload();
                }
            }
        });

        rechargeAdapter = new RechargeAdapter(maxContext);
        rv_recharge.toRecycleView().setLayoutManager(new LinearLayoutManager(this));
        rv_recharge.toRecycleView().setNestedScrollingEnabled(false);
        rv_recharge.toRecycleView().setAdapter(rechargeAdapter);

        rechargeAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<RechargeTypeModel>() {
            @Override
            public void onItemClick(int position, RechargeTypeModel item) {
                createOrder(item);
            }
        });

        // The overlay is closed first in the callback, on success and on failure alike.
        openLoading();
        WalletApi.create(maxContext).getCoinRechargeType(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                closeLoading();
                if (result.isSuccess()) {
                    List<RechargeTypeModel> list = result.getData(List.class);
                    rechargeAdapter.setDataSource(list);
                    rechargeAdapter.notifyDataSetChanged();
                } else {
                    // Without packages there is nothing to choose, so the error is shown and the
                    // page closes.
                    maxContext.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Creates an order from the package's action value and opens CoinOrderActivity with the
     * returned order id; on failure only the message is shown and the list stays as it is.
     */
    void createOrder(RechargeTypeModel item) {
        openLoading();
        WalletApi.create(maxContext).createCoinOrder(item.getAction(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                closeLoading();
                if (result.isSuccess()) {
                    CoinOrderActivity.open(result.getData(CoinOrderModel.class).getId());
                } else {
                    maxContext.toast(result.getMessage());
                }
            }
        });
    }

    /**
     * One recharge package: its name and price.
     */
    public static class RechargeAdapter extends RecyclerAdapter<RechargeAdapter.RechargeViewHolder, RechargeTypeModel> {

        public RechargeAdapter(MaxContext context) {
            super(context);
        }

        @Override
        public void onBind(RechargeViewHolder holder, int position, RechargeTypeModel item) {
            holder.tv_name.text(item.getName());
            // The price is appended after the ￥ sign exactly as getPrice returns it, with no
            // formatting of its own.
            holder.tv_price.text("￥" + item.getPrice());
        }

        @Override
        public int onLayout() {
            return R.layout.adapter_coin_recharge;
        }

        public static class RechargeViewHolder extends RecyclerAdapter.ViewHolder {
            /**
             * Filled for each row by the RechargeViewHolder binder and read only in onBind.
             */
            Element tv_name;
            Element tv_price;

            public RechargeViewHolder(ClickEvent view) {
                super(view);
            }
        }
    }
}

/*
 * open passes the order id as an intent extra; onInit reads it, hides the pay box and calls load.
 * Each successful load replaces the order field and redraws the page. The pay box becomes visible
 * only for an unpaid order, so the pay handlers run only once order is set. A wallet app's success
 * report only triggers load(true), so the server status decides, and only "paid" leads to
 * paySuccess.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.view.View;

import alipay.AlipayHelper;
import alipay.PayResult;
import wxpay.WxPayHelper;

import app.api.AuthManager;
import app.api.WalletApi;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;
import model.CoinOrderModel;

/**
 * Shows one order as the server reports it and lets the user pay it with WeChat or Alipay. The
 * order counts as paid only when the server says so; then "order_pay_success" is fired, the user
 * is reloaded and the page closes.
 */
public class CoinOrderActivity extends PermissionBaseActivity {

    Element tv_title;
    Element tv_order_id;
    Element tv_price;
    Element tv_status;
    Element ll_pay_box;
    Element rl_pay_wechat;
    Element rl_pay_alipay;
    Element btn_refresh;

    /**
     * Read from the "order_id" extra; it is null if the activity was started without one.
     */
    String orderId;
    /**
     * Null until the first successful load.
     */
    CoinOrderModel order;

    public static void open(String orderId) {
        Intent intent = new Intent(curr_max.getContext(), CoinOrderActivity.class);
        intent.putExtra("order_id", orderId);
        curr_max.getActivity(AppBaseActivity.class).startActivityAnimate(intent);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_order;
    }

    @Override
    protected void onInit() {
        showNavBar("订单支付", true);

        orderId = getIntent().getStringExtra("order_id");

        // Hidden until showOrder knows the status, so no payment can start before the order is
        // known.
        ll_pay_box.visible(View.GONE);

        rl_pay_wechat.click(event -> payWechat());
        rl_pay_alipay.click(event -> payAlipay());
        btn_refresh.click(event -> load(true));

        load(false);
    }

    /**
     * Reads the order from the server. checking is true when the user asks whether a payment
     * went through.
     */
    void load(boolean checking) {
        openLoading();
        WalletApi.create(maxContext).getOrder(orderId, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                closeLoading();
                if (!result.isSuccess()) {
                    maxContext.toast(result.getMessage());
                    // With no order loaded yet the page has nothing to show and closes. After an
                    // earlier load, the last order stays on screen.
                    if (order == null) {
                        finish();
                    }
                    return;
                }

                order = result.getData(CoinOrderModel.class);
                showOrder();

                // A paid order closes the page through paySuccess even on the first load, for
                // example when the page is reopened after paying.
                if (isPaid()) {
                    paySuccess();
                } else if (checking) {
                    maxContext.toast("订单尚未支付");
                }
            }
        });
    }

    void showOrder() {
        tv_title.text(order.getTitle());
        tv_order_id.text("订单号：" + order.getId());
        tv_price.text("￥" + order.getPrice());
        tv_status.text(statusText(order.getStatus()));

        // Only an unpaid order can be paid.
        ll_pay_box.visible("unpaid".equals(order.getStatus()) ? View.VISIBLE : View.GONE);
    }

    boolean isPaid() {
        return order != null && "paid".equals(order.getStatus());
    }

    static String statusText(String status) {
        if ("unpaid".equals(status)) {
            return "待支付";
        }
        if ("paid".equals(status)) {
            return "已支付";
        }
        if ("cancelled".equals(status)) {
            return "已取消";
        }
        // Unknown statuses are returned unchanged, null included.
        return status;
    }

    void payWechat() {
        if (!AppManager.instance(maxContext).isWechatInstalled()) {
            maxContext.alert("检测到您没有安装微信，无法使用微信付款。");
            return;
        }

        openLoading();
        // The callback is set before setOrderInfo starts the payment, so the result has a handler
        // when it arrives.
        WxPayHelper.setCallback(new WxPayHelper.Callback() {
            @Override
            public void onSuccess() {
                closeLoading();
                load(true);
            }

            @Override
            public void onCancel() {
                closeLoading();
                maxContext.toast("取消支付");
            }

            @Override
            public void onFailure() {
                closeLoading();
                maxContext.toast("支付失败，请重试");
            }
        });
        WxPayHelper.getInstance(maxContext).setOrderInfo(order.getPayInfo());
    }

    void payAlipay() {
        if (!AppManager.instance(maxContext).isAlipayInstalled()) {
            maxContext.alert("检测到您没有安装支付宝，无法使用支付宝付款。");
            return;
        }

        openLoading();
        AlipayHelper alipayHelper = new AlipayHelper(maxContext);
        alipayHelper.setOnFinishListener(new AlipayHelper.OnFinishListener() {
            @Override
            public void onFinish(int state, PayResult result) {
                closeLoading();
                // 1 is success and 0 is failure; any other state is treated as a cancel.
                if (state == 1) {
                    load(true);
                } else if (state == 0) {
                    maxContext.toast("支付失败，请重试");
                } else {
                    maxContext.toast("取消支付");
                }
            }
        });
        alipayHelper.setOrderInfo(order.getPayInfo());
    }

    void paySuccess() {
        // Fired before the user reload, so listeners hear of the payment whatever the reload
        // returns.
        maxContext.fireEvent("order_pay_success");

        openLoading();
        AuthManager.create(maxContext).loadUserInfo(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // The page toasts and closes regardless of the reload result, because the server
                // has already reported the order as paid.
                closeLoading();
                maxContext.toast("支付成功");
                finish();
            }
        });
    }
}

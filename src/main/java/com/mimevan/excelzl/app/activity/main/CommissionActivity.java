/*
 * Presents the distribution screen in two modes, chosen by whether the logged-in user is an agent.
 * onInit hides both panels and creates the wallet, auth and commission APIs. onResume then reads
 * the current user and picks a mode. Non-agents get the join panel, showing a purchase image from
 * the wallet API that starts a commission order when tapped. Agents get the info panel, filled
 * from the commission manager and linked to the sub-screens. Because the choice is made in
 * onResume, it is made again each time the screen comes back to the front.
 */
package com.mimevan.excelzl.app.activity.main;

import model.CoinOrderModel;
import data.CommissionInfo;
import model.PaymentQrModel;

import app.api.AuthManager;
import app.api.CommissionManager;
import app.api.WalletApi;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.UserModel;

import callback.ResultCallback;

public class CommissionActivity extends PermissionBaseActivity {
    public static void open(){
        PermissionBaseActivity.open(CommissionActivity.class);
    }

    Element pic;

    Element ll_info;

    Element sv_join;

    Element iv_avatar;

    Element tv_nickname;

    Element tv_agent_time;

    Element tv_balance;

    Element tv_tixian;

    Element tv_leiji;

    Element tv_dongjie;

    Element tv_customers;

    Element ll_commission_customer;

    Element ll_commission_log;

    Element ll_commission_list;

    Element ll_commission_ercode;

    Element ll_commission_link;

    AuthManager userAuthManager;

    CommissionManager commissionManager;

    WalletApi walletManager;

    @Override
    protected void onInit() {
        showNavBar("分销管理", true);

        // Both panels start hidden so that nothing shows until onResume has decided which mode
        // applies.
        sv_join.visible(8);
        ll_info.visible(8);

        walletManager = WalletApi.create(maxContext);
        userAuthManager = AuthManager.create(maxContext);
        commissionManager = CommissionManager.create(maxContext);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_commission;
    }


    @Override
    protected void onResume() {
        super.onResume();

        UserModel userModel = userAuthManager.getUser();

        // A missing user, meaning nobody is logged in, is handled the same way as a logged-in
        // non-agent.
        if(userModel == null || !userModel.isAgent()){
            showNavBar("加入分销商", true);
            getNavBar().setRightText("查看佣金列表");
            // Even in join mode, the navigation bar's right text opens the commission list.
            getNavBar().setRightTextClickListener(v -> {
                CommissionListActivity.open();
            });

            sv_join.visible(0);
            ll_info.visible(8);

            walletManager.getCommissionInfo(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if(result.isSuccess()){
                        PaymentQrModel qrModel = result.getData(PaymentQrModel.class);

                        // qrModel is captured by the click lambda below, so a tap orders the
                        // orderId that came with this response.
                        pic.loadImage(qrModel.getImage());

                        pic.click(v -> {
                            // The tap does nothing unless requireLogin returns true. When it does,
                            // the loading indicator is closed on both outcomes of the order
                            // request. A successful order opens CoinOrderActivity with the new
                            // order's id; a failure toasts the server message.
                            if(userAuthManager.requireLogin()){
                                maxContext.openLoading();

                                walletManager.createCommissionOrder(qrModel.getOrderId(), new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult result) {
                                        maxContext.closeLoading();

                                        if(result.isSuccess()){
                                            CoinOrderModel orderModel = result.getData(CoinOrderModel.class);

                                            CoinOrderActivity.open(orderModel.getId());
                                        }else{
                                            maxContext.toast(result.getMessage());
                                        }

                                    }
                                });
                            }
                        });

                    }else{
                        // If the join information cannot be fetched, the screen closes instead of
                        // showing an empty join panel.
                        finish();
                    }

                }
            });

        }else{
            showNavBar("我的分销", true);

            sv_join.visible(8);
            ll_info.visible(0);

            iv_avatar.loadImageFadeIn(userModel.getAvatar(), true);
            tv_nickname.text(userModel.getNickName());

            // The six click handlers are set again on every resume while the user is an agent.
            ll_commission_customer.click(v -> {
                CommissionCustomerActivity.open();
            });

            ll_commission_log.click(v -> {
                CommissionLogActivity.open();
            });

            ll_commission_ercode.click(v -> {
                CommissionErcodeActivity.open();
            });

            ll_commission_link.click(v -> {
                CommissionLinkActivity.open();
            });

            ll_commission_list.click(v -> {
                CommissionListActivity.open();
            });

            tv_tixian.click(v -> {
                CommissionGetActivity.open();
            });

            // If this request fails, the text views keep whatever they showed before. Balance is
            // shown as returned. Totals get 元 appended, so a frozen amount of 12.5 reads "12.5元",
            // and a count of 3 reads "3个客户".
            commissionManager.loadInfo(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if(result.isSuccess()){
                        CommissionInfo i = result.getData(CommissionInfo.class);

                        tv_agent_time.text(i.getAgentTime());

                        tv_balance.text(i.getBalance());

                        tv_leiji.text(i.getTotalCommission() + "元");

                        tv_dongjie.text(i.getFrozenCommission()+"元");

                        tv_customers.text(i.getCustomerCount()+"个客户");

                    }
                }
            });
        }


    }
}

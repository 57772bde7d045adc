/*
 * Lets a logged-in user exchange coins for VIP. onInit hides the page, starts a statistics event,
 * sets up the nav bar and the gold info header, and requests the exchange options. The reply
 * filters the options, picks which privilege panel to show, fills the recycler view and reveals
 * the page. A failed request shows a toast and closes the screen.
 */
package com.mimevan.excelzl.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.AuthManager;
import app.api.CustomerServiceManager;
import app.api.WalletApi;

import model.PaymentQrModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.CoinChangeAdapter;
import com.mimevan.excelzl.app.view.ui.GoldInfoView;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.AuthResultModel;
import com.mimevan.excelzl.model.prop.UserModel;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public class CoinChangeActivity extends PermissionBaseActivity {
    Element rvChangeVip;
    Element tvVipDue;
    CoinChangeAdapter coinConsumeAdapter;
    WalletApi walletManager;
    Element givUser;
    Element rl_main;
    Element ll_vip_tequan;
    Element ll_vip_all_tequan;

    /**
     * open goes to VipActivity instead; this screen is reached through openChange.
     */
    public static void open() {
        VipActivity.open();
    }

    /**
     * Requires login. Users for whom isSupreForeverVip is true get a toast instead of the screen.
     */
    public static void openChange() {
        if(AuthManager.create(curr_max).requireLogin()) {
            if (!AuthManager.create(curr_max).getUser().isSupreForeverVip())
                PermissionBaseActivity.open(CoinChangeActivity.class);
            else
                curr_max.toast("您已开通最高权限，无需兑换VIP");
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_change;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.instance(maxContext).recordEventEnd("600", "进入学习币兑换页面");
    }

    @Override
    protected void onInit() {
        // The page stays hidden until the options reply arrives, so partly filled content is never
        // shown.
        rl_main.visible(View.GONE);

        StatisticsManager.instance(maxContext).recordEventStart("600", "进入学习币兑换页面");
        showNavBar("兑换VIP", true);
        showNavBarRightButton(R.mipmap.nav_icon_service_dark, event -> {
            CustomerServiceManager.create(maxContext).openCustomerService();
        });
        walletManager = WalletApi.create(maxContext);

        givUser.toGoldInfoView().showUserInfo();
        givUser.toGoldInfoView().hideButtonChange();

        // A null user or a non-VIP clears the expiry text. A forever VIP leaves the text
        // unchanged. Any other VIP sees the expiry time.
        givUser.toGoldInfoView().setOnLoadListener(new GoldInfoView.OnLoadListener() {
            @Override
            public void onLoad(AuthResultModel user) {
                if(user == null || !user.getUser().isVip()) {
                    tvVipDue.text("");
                    return;
                }

                if(!user.getUser().isForeverVip()) {
                    tvVipDue.text("（VIP到期时间：" + user.getUser().getVipTime() + "）");
                }
            }
        });

        maxContext.openLoading();

        walletManager.getCoinConsume(new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                maxContext.closeLoading();
                if (apiResult.isSuccess()) {
                    // An unchecked raw-List conversion; the elements are treated as PaymentQrModel
                    // from here on.
                    List<PaymentQrModel> list = apiResult.getData(List.class);
                    List<PaymentQrModel> chaopao = new ArrayList<>();
                    UserModel userModel = AuthManager.create(maxContext).getUser();
                    // Options whose type contains "normal" are removed only when the user is both
                    // nvip and a normal forever VIP. For example, with one "normal" option and one
                    // other option, a qualifying user is offered only the other one.
                    if (userModel != null && userModel.isNvip() && userModel.isNormalForeverVip()) {
                        for (PaymentQrModel paymentQrModel : list) {
                            if (paymentQrModel.getType().contains("normal")) {
                                chaopao.add(paymentQrModel);
                            }
                        }
                    }

                    if(chaopao.size() > 0) {
                        for (PaymentQrModel paymentQrModel : chaopao) {
                            list.remove(paymentQrModel);
                        }
                    }

                    // If any "normal" option remains, the all-privileges panel is shown; otherwise
                    // the basic privilege panel is shown. Exactly one of the two is visible.
                    boolean is_normal = false;
                    for (PaymentQrModel paymentQrModel : list) {
                        if (paymentQrModel.getType().contains("normal")) {
                            is_normal = true;
                            break;
                        }
                    }
                    if (is_normal) {
                        ll_vip_tequan.visible(View.GONE);
                        ll_vip_all_tequan.visible(View.VISIBLE);
                    } else {
                        ll_vip_all_tequan.visible(View.GONE);
                        ll_vip_tequan.visible(View.VISIBLE);
                    }

                    // A new adapter is built for each successful reply and attached along with a
                    // vertical LinearLayoutManager.
                    coinConsumeAdapter = new CoinChangeAdapter(maxContext, true);
                    coinConsumeAdapter.setDataSource(list);
                    rvChangeVip.toView(RecyclerView.class).setAdapter(coinConsumeAdapter);

                    LinearLayoutManager linearManager = new LinearLayoutManager(maxContext.getContext());
                    rvChangeVip.toView(RecyclerView.class).setLayoutManager(linearManager);

                    // Nested scrolling is off so the list scrolls with the surrounding layout
                    // rather than on its own.
                    rvChangeVip.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                    rl_main.visible(View.VISIBLE);
                } else {
                    maxContext.toast(apiResult.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Refreshes the gold info header on demand, for example after the coin balance changes.
     */
    public void reloadGoldInfo() {
        givUser.toGoldInfoView().reload();
    }
}

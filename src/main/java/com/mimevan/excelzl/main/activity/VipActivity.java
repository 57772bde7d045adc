/*
 * Runs the VIP purchase screen. onInit sets up the nav bar, a promo image from the slider list,
 * the user header with the VIP expiry text, and an "order_pay_success" event that closes the
 * screen. It then hides the main layout behind a loading indicator while the wallet's package list
 * loads. On success it filters the list, picks a privilege panel and wires the order button. On
 * failure it shows a toast and closes. The static open() is the guarded entry point. onInit starts
 * a stats entry under "5000", and onDestroy ends it.
 */
package com.mimevan.excelzl.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.manager.ManagerFactory;
import com.mimevan.excelzl.manager.callback.ActionResult;
import com.mimevan.excelzl.manager.callback.listener.ActionListener;
import com.mimevan.excelzl.manager.business.impl.SliderManager;
import com.mimevan.excelzl.manager.business.impl.WalletManager;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.main.adapter.VipAdapter;
import com.mimevan.excelzl.main.view.GoldInfoView;
import com.mimevan.excelzl.model.response.AuthResultModel;
import com.mimevan.excelzl.model.response.CoinChangeModel;
import com.mimevan.excelzl.model.response.OrderModel;
import com.mimevan.excelzl.model.response.SliderModel;
import com.mimevan.excelzl.model.response.UserModel;

import java.util.ArrayList;
import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.manager.MQEventManager;

public class VipActivity extends BaseMainActivity {

    @MQBindElement(R.id.rl_main)
    ProElement rl_main;
    @MQBindElement(R.id.giv_user)
    ProElement givUser;
    @MQBindElement(R.id.rv_vip)
    ProElement rv_vip;
    @MQBindElement(R.id.btn_order)
    ProElement btn_order;
    @MQBindElement(R.id.tv_vip_due)
    ProElement tvVipDue;
    @MQBindElement(R.id.ll_vip_tequan)
    ProElement ll_vip_tequan;
    @MQBindElement(R.id.ll_vip_all_tequan)
    ProElement ll_vip_all_tequan;
    @MQBindElement(R.id.vip_image)
    ProElement vip_image;

    SliderManager sliderManager;
    WalletManager walletManager;

    /**
     * Created only inside a successful wallet-load callback, so it is null until then and stays
     * null if the load fails.
     */
    VipAdapter vipAdapter;

    @Override
    protected void onInit() {
        sliderManager = ManagerFactory.of($).getSliderManager();

        // Begins the stats entry that onDestroy ends, and both calls must use the same id and
        // label to pair up.
        ManagerFactory.of($).getStats().begin("5000", "进入购买VIP页面");

        showNavBar("开通VIP特权", true);

        showNavBarRightButton(R.mipmap.nav_icon_service_dark, element -> {
            ManagerFactory.of($).getService().open();
        });

        sliderManager.loadSliders(new ActionListener() {
            @Override
            public void onResult(ActionResult response) {
                if(response.isSuccess()) {
                    List<SliderModel> list = response.getData(List.class);

                    // Only the third slider (index 2) is used, so with fewer than three sliders
                    // vip_image stays as the layout defines it.
                    if(list != null && list.size() > 2) {
                        vip_image.loadImage(list.get(2).getImage());
                        vip_image.visible(0);
                        vip_image.click(element -> {
                            CommissionActivity.open($);
                        });
                    }
                }

            }
        });

        walletManager = ManagerFactory.of($).getWalletManager();

        givUser.toGoldInfoView().showUserInfo();
        givUser.toGoldInfoView().setOnLoadListener(new GoldInfoView.OnLoadListener() {
            @Override
            public void onLoad(AuthResultModel authResultModel) {
                if($.getActivity().isFinishing()) {
                    return;
                }
                // The expiry text is blanked when there is no auth result, when the user is a
                // forever VIP, or when the user is neither nvip nor vip. Otherwise it shows
                // getVipTime in full-width parentheses.
                if(authResultModel == null || authResultModel.getUser().isForeverVip() ||
                        (!authResultModel.getUser().isNvip() && !authResultModel.getUser().isVip())) {
                    tvVipDue.text("");
                } else {
                    tvVipDue.text("（VIP到期时间：" + authResultModel.getUser().getVipTime() + "）");
                }
            }
        });

        // Closes this screen when an "order_pay_success" event fires, for example after a payment
        // started from the order screen below.
        $.setEvent("order_pay_success", new MQEventManager.MQEventListener() {

            @Override
            public void onEvent(MQEventManager.MQEventOption xEventOption) {
                finish();
            }

        });

        // 8 and 0 are Android's GONE and VISIBLE values, so the main layout stays hidden behind
        // the loading indicator until the wallet result arrives.
        rl_main.visible(8);
        $.openLoading();
        walletManager.loadWallet(new ActionListener() {
            @Override
            public void onResult(ActionResult response) {
                // Returns before closeLoading and any view work if the activity is already
                // finishing.
                if($.getActivity().isFinishing()) {
                    return;
                }
                $.closeLoading();

                if(response.isSuccess()) {

                    vipAdapter = new VipAdapter($, true);
                    List<CoinChangeModel> list = response.getData(List.class);

                    // Matches are collected first and removed in a second loop, because removing
                    // from list inside its own for-each would throw
                    // ConcurrentModificationException.
                    List<CoinChangeModel> normal_remove_list = new ArrayList<>();
                    UserModel userModel = ManagerFactory.of($).getUserManager().getUser();
                    // Packages whose action contains "normal" are dropped only when the user is
                    // both nvip and a normal forever VIP. For example, a list of three packages
                    // with two such actions shrinks to one.
                    if(userModel != null && userModel.isNvip()) {
                        // 已开通普通永久VIP时，移除普通套餐
                        if(userModel.isNormalForeverVip()) {
                            for (CoinChangeModel coinChangeModel : list) {
                                if(coinChangeModel.getAction().contains("normal")) {
                                    normal_remove_list.add(coinChangeModel);
                                }
                            }
                        }
                    }

                    if(normal_remove_list.size() > 0) {
                        for (CoinChangeModel coinChangeModel : normal_remove_list) {
                            list.remove(coinChangeModel);
                        }
                    }

                    // Set to true if any remaining action contains "normal", and this flag decides
                    // which privilege panel is shown below.
                    final boolean[] contains_normal = {false};
                    for (CoinChangeModel coinChangeModel : list) {
                        if(coinChangeModel.getAction().contains("normal")) {
                            contains_normal[0] = true;
                            break;
                        }
                    }

                    if(contains_normal[0]) {
                        ll_vip_tequan.visible(8);
                        ll_vip_all_tequan.visible(0);
                    } else {
                        ll_vip_all_tequan.visible(8);
                        ll_vip_tequan.visible(0);
                    }

                    vipAdapter.setDataSource(list);

                    rv_vip.toView(RecyclerView.class).setAdapter(vipAdapter);

                    // The list gets a vertical layout manager, and nested scrolling is turned off
                    // so the list scrolls with its parent rather than on its own.
                    final LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                    rv_vip.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    rv_vip.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                    // Tapping a row makes it the selected package and rewrites the button's first
                    // child with that package's cost.
                    vipAdapter.setOnItemClickListener(new MQRecyclerViewAdapter.OnItemClickListener<CoinChangeModel>() {

                        @Override
                        public void onItemClick(int position, CoinChangeModel item) {
                            vipAdapter.setSelect(position);
                            btn_order.childAt(0).text("需支付" + item.getCost() + "元，点击立即下单 >>");
                        }

                    });

                    // Sets the initial button text from whatever the adapter reports as selected
                    // before any tap.
                    btn_order.childAt(0).text("需支付" + vipAdapter.getSelectModel().getCost()  + "元，点击立即下单 >>");

                    btn_order.click(new MQElement.MQClickListener() {

                        @Override
                        public void onClick(MQElement element) {

                            $.openLoading();
                            // Orders the currently selected package by its action string. On
                            // success, the returned order id opens CoinOrderActivity; on failure,
                            // the server message is shown as a toast.
                            walletManager.createOrder(vipAdapter.getSelectModel().getAction(), new ActionListener() {
                                @Override
                                public void onResult(ActionResult response) {
                                    $.closeLoading();
                                    if(response.isSuccess()) {

                                        String orderID = response.getData(OrderModel.class).getOrderid();
                                        CoinOrderActivity.open($.getActivity(BaseActivity.class), orderID);

                                    } else {

                                        $.toast(response.getMessage());

                                    }
                                }
                            });
                        }

                    });

                    rl_main.visible(0);
                } else {
                    // A failed wallet load leaves nothing to buy, so the screen shows the message
                    // and closes.
                    $.toast(response.getMessage());
                    finish();
                }
            }
        });

    }

    /**
     * Does nothing when the user is not logged in. A supreme forever VIP (isSupreForeverVip) gets
     * a toast instead of the screen, and every other logged-in user gets the animated start.
     */
    public static void open(MQManager $) {
        if (ManagerFactory.of($).getUserManager().isLogin()) {
            boolean isSuperForeverVip = ManagerFactory.of($).getUserManager().getUser().isSupreForeverVip();
            if(!isSuperForeverVip) {
                $.getActivity(BaseActivity.class).startActivityAnimate(VipActivity.class);
            } else {
                $.toast("您已开通最高权限，无需再次开通");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ManagerFactory.of($).getStats().end("5000", "进入购买VIP页面");
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the header each time the screen returns to the front, so VIP status changed
        // elsewhere is picked up.
        reloadGoldInfo();
    }

    public void reloadGoldInfo() {
        // givUser is null before the binder fills it and after unBind clears it, and this check
        // skips the reload in those cases.
        if (givUser != null) {
            givUser.toGoldInfoView().reload();
        }
    }

}

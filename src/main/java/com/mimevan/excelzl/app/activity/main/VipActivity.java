/*
 * Shows VIP price options from the wallet API and starts an order for the one the user picks.
 * onInit sets up the nav bar, the user-info listener and an event that closes the page after
 * payment, then hides the main layout and requests prices. On success it filters the list, picks a
 * privilege panel, fills the RecyclerView adapter, wires the order button and only then shows the
 * layout. On failure it shows the error in a toast and closes the page. open() decides whether to
 * start this page or PurchaseVipActivity.
 */
package com.mimevan.excelzl.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import model.CoinOrderModel;
import model.PaymentQrModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.VipAdapter;
import com.mimevan.excelzl.app.view.ui.GoldInfoView;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.AuthResultModel;
import com.mimevan.excelzl.model.prop.UserModel;

import app.api.AuthManager;
import app.api.CustomerServiceManager;
import app.api.SlideRouter;
import app.api.WalletApi;

import java.util.ArrayList;
import java.util.List;

import max.main.android.opt.RecyclerAdapter.OnItemClickListener;
import max.main.manager.EventManager.EventData;
import max.main.manager.EventManager.EventListener;

import callback.ResultCallback;

public class VipActivity extends PermissionBaseActivity {

    /**
     * The Element fields are package-private so VipActivity$MBinder can assign and clear them;
     * onInit uses them without null checks, so they must be bound first.
     */
    Element rl_main;
    Element givUser;
    Element rv_vip;
    Element btn_order;
    Element tvVipDue;//vip到期时间
    Element ll_vip_tequan;
    Element ll_vip_all_tequan;
    Element vip_image;
    VipAdapter vipAdapter;

    /**
     * Created in onInit and used both for the price request and for order creation.
     */
    WalletApi walletManager;

    @Override
    protected void onInit() {
        sliderManager = SlideRouter.create(maxContext);
        StatisticsManager.instance(maxContext).recordEventStart("5000", "进入购买VIP页面");
        showNavBar("开通VIP特权", true);
        showNavBarRightButton(R.mipmap.nav_icon_service_dark, event -> CustomerServiceManager.create(maxContext).openCustomerService());
        walletManager = WalletApi.create(maxContext);

        givUser.toGoldInfoView().showUserInfo();
        givUser.toGoldInfoView().setOnLoadListener(new GoldInfoView.OnLoadListener() {
            @Override
            public void onLoad(AuthResultModel model) {
                // Callbacks can arrive after the activity starts finishing, so UI updates are
                // skipped then.
                if (maxContext.getActivity().isFinishing()) {
                    return;
                }

                // The expiry text is shown only for users who are not forever VIP and are nvip or
                // vip; a forever VIP gets empty text. A non-null model is assumed to have a
                // non-null user.
                if (model != null && !model.getUser().isForeverVip() && (model.getUser().isNvip() || model.getUser().isVip())) {
                    tvVipDue.text("（VIP到期时间：" + model.getUser().getVipTime() + "）");
                } else {
                    tvVipDue.text("");
                }
            }
        });

        // Closes this page when the order_pay_success event fires.
        maxContext.setEvent("order_pay_success", new EventListener() {
            @Override
            public void onEvent(EventData data) {
                finish();
            }
        });


        // Stays hidden until prices load, so the order button can't be pressed before the adapter
        // exists.
        rl_main.visible(View.GONE);

        maxContext.openLoading();
        walletManager.getCoinConsume(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (maxContext.getActivity().isFinishing()) {
                    return;
                }

                maxContext.closeLoading();

                if (result.isSuccess()) {
                    vipAdapter = new VipAdapter(maxContext, true);

                    List<PaymentQrModel> datas = result.getData(List.class);

                    //过滤数据：已开通永久普通VIP的用户，移除normal类型的价格
                    List<PaymentQrModel> remove = new ArrayList<>();
                    // Matches are collected first and removed afterwards, because removing during
                    // the for-each loop would throw ConcurrentModificationException. For example,
                    // with two items whose types contain "normal" and one that doesn't, only the
                    // third remains.
                    UserModel user = AuthManager.create(maxContext).getUser();
                    if (user != null && user.isNvip() && user.isNormalForeverVip()) {
                        for (PaymentQrModel item : datas) {
                            if (item.getType().contains("normal")) {
                                remove.add(item);
                            }
                        }
                    }
                    if (remove.size() > 0) {
                        for (PaymentQrModel item : remove) {
                            datas.remove(item);
                        }
                    }

                    // Becomes true as soon as any remaining type contains "normal". That choice
                    // decides which of the two privilege panels is shown.
                    boolean isNormal = false;
                    for (PaymentQrModel item : datas) {
                        if (item.getType().contains("normal")) {
                            isNormal = true;
                            break;
                        }
                    }

                    if (isNormal) {
                        ll_vip_tequan.visible(View.GONE);
                        ll_vip_all_tequan.visible(View.VISIBLE);
                    } else {
                        ll_vip_all_tequan.visible(View.GONE);
                        ll_vip_tequan.visible(View.VISIBLE);
                    }

                    vipAdapter.setDataSource(datas);

                    rv_vip.toView(RecyclerView.class).setAdapter(vipAdapter);
                    LinearLayoutManager manager = new LinearLayoutManager(maxContext.getContext());
                    rv_vip.toView(RecyclerView.class).setLayoutManager(manager);
                    // Nested scrolling is turned off so the list scrolls with its parent layout
                    // instead of on its own.
                    rv_vip.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                    vipAdapter.setOnItemClickListener(new OnItemClickListener<PaymentQrModel>() {
                        @Override
                        public void onItemClick(int index, PaymentQrModel item) {
                            // Updates the selection before the button text, so a later click
                            // orders the item just tapped.
                            vipAdapter.setSelect(index);
                            btn_order.childAt(0).text("需支付" + item.getPrice() + "元，点击立即下单 >>");
                        }
                    });

                    // Shows the price of the adapter's current selection before any item has been
                    // tapped.
                    btn_order.childAt(0).text("需支付" + vipAdapter.getSelectModel().getPrice() + "元，点击立即下单 >>");
                    btn_order.click(event -> {
                        maxContext.openLoading();
                        // The order type is read from the selection at click time, not when the
                        // button was wired.
                        walletManager.createVipOrder(vipAdapter.getSelectModel().getType(), new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                maxContext.closeLoading();

                                if (result.isSuccess()) {
                                    // Opens the order page with the new order's id. This page
                                    // stays open until the order_pay_success event closes it.
                                    CoinOrderActivity.open(result.getData(CoinOrderModel.class).getId());
                                } else {
                                    maxContext.toast(result.getMessage());
                                }
                            }
                        });

                    });

                    rl_main.visible(View.VISIBLE);

                } else {
                    maxContext.toast(result.getMessage());
                    finish();
                }

            }
        });

    }

    /**
     * Does nothing more if requireLogin returns false. Supreme forever VIPs get a toast instead of
     * a page. Any other logged-in user goes to PurchaseVipActivity only when a cached config
     * exists and has purchase enabled; otherwise, including a null config, they go to this
     * activity.
     */
    public static void open() {
        if (AuthManager.create(curr_max).requireLogin()) {
            if (!AuthManager.create(curr_max).getUser().isSupreForeverVip()) {//判断是否开通了最高权限
                AppConfig cachedConfig = AppManager.instance(curr_max).getCachedConfig();
                //根据配置选择跳转页面
                if (cachedConfig != null && cachedConfig.isPurchaseEnabled()) {
                    curr_max.getActivity(AppBaseActivity.class).startActivityAnimate(PurchaseVipActivity.class);
                } else {
                    curr_max.getActivity(AppBaseActivity.class).startActivityAnimate(VipActivity.class);
                }
            } else {
                curr_max.toast("您已开通最高权限，无需再次开通");
            }
        }

    }

    SlideRouter sliderManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the statistics event opened in onInit with the same id and label.
        StatisticsManager.instance(maxContext).recordEventEnd("5000", "进入购买VIP页面");
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the order page refreshes user info. That
        // triggers onLoad and updates the expiry text.
        reloadGoldInfo();
    }

    public void reloadGoldInfo() {
        // Guards against givUser not being bound yet or having been cleared by unBind.
        if (givUser != null) {
            givUser.toGoldInfoView().reload();
        }
    }

}

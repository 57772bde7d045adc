/*
 * Runs the screen for buying VIP: it loads the purchasable VIP products from the wallet API, lets
 * the user pick one and a payment method, creates an order, and hands its pay info to the WeChat
 * or Alipay helper. onInit wires everything and starts several independent requests (banner slide,
 * product list, comments, rolling purchase notices, intro video), and their callbacks fill views
 * in whatever order they return. payType, videoPlayer and the notice list with its index are the
 * state shared between click handlers, callbacks and lifecycle methods. Ordinary calls to finish
 * go through a confirmation dialog, while successful payment, the pay-success event and a failed
 * product load call the parent finish directly.
 */
package com.mimevan.excelzl.app.activity.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.Banner;
import model.CoinOrderModel;
import model.OrderRemindModel;
import model.PaymentQrModel;

import cn.jzvd.Jzvd;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.VipAdapter;
import com.mimevan.excelzl.app.adapter.main.VipUserCommentAdapter;
import com.mimevan.excelzl.app.dialog.main.VipTequanFangqiDialog;
import com.mimevan.excelzl.app.view.main.AngleImageView;
import com.mimevan.excelzl.app.view.main.MVideoPlayer;
import com.mimevan.excelzl.app.view.ui.GoldInfoView;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.AuthResultModel;
import com.mimevan.excelzl.model.prop.UserModel;

import max.main.MaxContext;
import max.main.ClickEvent;
import max.main.android.opt.RecyclerAdapter;
import max.main.manager.EventManager;

import callback.ResultCallback;

import util.TaskRunner;

import alipay.AlipayHelper;
import alipay.PayResult;
import wxpay.WxPayHelper;

import app.api.AuthManager;
import app.api.CustomerServiceManager;
import app.api.OrderManager;
import app.api.SlideRouter;
import app.api.WalletApi;

import java.util.ArrayList;
import java.util.List;

public class PurchaseVipActivity extends PermissionBaseActivity {
    Element rl_main;
    Element givUser;
    Element rv_vip;
    Element btn_order;
    Element tvVipDue;
    Element ll_vip_tequan;
    Element ll_vip_all_tequan;
    Element rl_paytype_1;
    Element iv_paytype_1;
    Element tv_paytype_1;
    Element rl_paytype_2;
    Element iv_paytype_2;
    Element tv_paytype_2;
    Element vip_image;
    Element iv_angle;
    Element sl_img_box;
    Element sl_img_click_bg;
    Element ll_comment_box;
    Element rv_comments;
    Element tv_order_remind;
    Element ll_order_remind;
    Element player_main;
    Element video_surface_box;
    Element player_main_click;

    SlideRouter sliderManager;

    VipAdapter vipAdapter;
    VipUserCommentAdapter vipUserCommentAdapter;
    AppManager appManager;
    WalletApi walletManager;

    /**
     * The value is read again when the order result arrives. Switching rows while the order
     * request is pending therefore changes which payment helper is used.
     */
    int payType = 1; // 1 微信 2 支付宝

    List<OrderRemindModel> orderRemindModels;
    /**
     * -1 means no notice has been shown yet. playRemindOrder then shows item 0 at once without
     * fading, and the index never returns to -1 afterwards.
     */
    int showOrderRemindIndex = -1;
    /**
     * Non-null only once the intro video has been set up inline. It is cleared when the user opens
     * the full-screen video, so onPause, onResume and onDestroy stop calling Jzvd from then on.
     */
    MVideoPlayer videoPlayer;

    /**
     * Opens the screen only when requireLogin returns true and the user's isSupreForeverVip() is
     * false. A user for whom it is true gets a toast instead.
     */
    public static void open(MaxContext max) {
        if(AuthManager.create(max).requireLogin()) {
            if (!AuthManager.create(max).getUser().isSupreForeverVip())
                max.getActivity(AppBaseActivity.class).startActivityAnimate(PurchaseVipActivity.class);
            else
                max.toast("您已开通最高权限，无需再次开通");
        }
    }

    /**
     * Any call to finish() on this activity shows a VipTequanFangqiDialog instead of closing. The
     * activity closes only when the dialog's finish listener calls the parent finish.
     */
    @Override
    public void finish() {
        VipTequanFangqiDialog vipTequanFangqiDialog = new VipTequanFangqiDialog(max);
        vipTequanFangqiDialog.setOnFinishListener(() -> {
            PurchaseVipActivity.super.finish();
        });
        vipTequanFangqiDialog.show();
    }

    /**
     * Keeps the video area hidden and reveals it only when the reloaded app config has a VIP video
     * URL that begins with "http" (indexOf returns 0). Any other value leaves the area hidden.
     */
    void initVideo() {
        video_surface_box.visible(View.GONE);

        AppManager.getInstance(max).reloadConfig(true, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    String vipTitleUrl = result.getData(AppConfig.class).getVipVideoUrl();
                    if(vipTitleUrl.indexOf("http") == 0) {
                        videoPlayer = player_main.toView(MVideoPlayer.class);
                        videoPlayer.hideTopLayout();
                        videoPlayer.hideFullscreenButton();
                        videoPlayer.setMainBoxBackgroundColor(max.util().color().parseColor("#217346"));
                        // The inline player loops the clip and shows no top bar or fullscreen
                        // button. Taps are caught by player_main_click instead.
                        videoPlayer.setRecyclePlay(true);
                        videoPlayer.setUp(vipTitleUrl, "", 0);
                        videoPlayer.startVideo();
                        Jzvd.setVideoImageDisplayType(0);

                        video_surface_box.visible(View.VISIBLE);


                        // A tap hands off to VerticalVideoActivity. videoPlayer is nulled first so
                        // later lifecycle callbacks skip Jzvd, the box is resized with max.px(50f)
                        // on both sides, and all Jzvd players are released.
                        player_main_click.click((event) -> {
                            videoPlayer = null;
                            VerticalVideoActivity.open(vipTitleUrl, "APP视频简介");
                            video_surface_box.height(max.px(50f));
                            video_surface_box.width(max.px(50f));
                            Jzvd.releaseAllVideos();
                        });
                    }
                }
            }
        });
    }

    /**
     * Hides the notice bar until playRemindOrder shows the first notice, then fetches the notice
     * list.
     */
    void loadRemindOrder() {
        ll_order_remind.visible(View.GONE);
        updateRemindOrder();
    }

    @Override
    protected void onDestroy() {
        // Ends the statistics event with the same key and label that onInit started it with.
        super.onDestroy();
        if(videoPlayer != null)
            Jzvd.releaseAllVideos();

        StatisticsManager.instance(max).recordEventEnd("5000", "进入购买VIP页面");
    }

    @Override
    protected void onInit() {
        sliderManager = SlideRouter.create(max);
        appManager = AppManager.getInstance(max);

        StatisticsManager.instance(max).recordEventStart("5000", "进入购买VIP页面");

        showNavBar("开通VIP特权", true);
        showNavBarRightButton(R.mipmap.nav_icon_service_dark, event -> CustomerServiceManager.create(max).openCustomerService());

        iv_angle.toView(AngleImageView.class).initRoundAngle(max.px(6),max.px(6),max.px(6),max.px(6));
        sl_img_box.visible(View.GONE); // 默认隐藏划屏，获取到后再显示


        // The slide titled purchase_vip fills the top image, and tapping the image opens that
        // slide through the router. On failure or a null Banner, the box stays hidden.
        sliderManager.findSlideByTitle("purchase_vip", new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    Banner vipImageSlideItem = result.getData(Banner.class);
                    if(vipImageSlideItem != null) {
                        sl_img_box.visible(View.VISIBLE);
                        iv_angle.toView(AngleImageView.class).initRoundAngle(max.px(6),max.px(6),max.px(6),max.px(6));
                        vip_image.loadImage(vipImageSlideItem.getImage());
                        sl_img_click_bg.click((event) -> sliderManager.openSlideItem(vipImageSlideItem));
                    }
                }
            }
        });

        walletManager = WalletApi.create(max);

        // The user view hides the gold amount, and its load listener writes the VIP expiry text.
        // The text is set only for a non-null result whose user is not a forever VIP but has
        // isNvip() or isVip() true. For example, a forever VIP gets the text cleared to "".
        givUser.toGoldInfoView().showUserInfo();
        givUser.toGoldInfoView().hideUserGold();
        givUser.toGoldInfoView().setOnLoadListener(new GoldInfoView.OnLoadListener() {
            @Override
            public void onLoad(AuthResultModel data) {
                // 如果activity finishing了，则不再执行下面的动作
                if(max.getActivity().isFinishing()) {
                    return;
                }

                // 显示vip到期时间
                if(data != null && (!data.getUser().isForeverVip()) && (data.getUser().isNvip() || data.getUser().isVip()))
                    tvVipDue.text("（VIP到期时间："+data.getUser().getVipTime()+"）");
                else
                    tvVipDue.text("");
            }
        });

        // When order_pay_success fires, the activity closes through the parent finish and skips
        // the confirmation dialog.
        max.setEvent("order_pay_success", new EventManager.EventListener() {
            @Override
            public void onEvent(EventManager.EventData data) {
                PurchaseVipActivity.super.finish();
            }
        });
        // The main content stays hidden and a loading indicator runs until the product list
        // request returns.
        rl_main.visible(View.GONE);

        max.openLoading();

        // 根据应用配置决定默认支付方式
        AppConfig appConfig = AppManager.getInstance(max).getCachedConfig();
        // The two branches differ only in which method sits in row 1. Row 1 is WeChat, and payType
        // starts at 1, when the cached config is null or prefers WeChat; otherwise row 1 is Alipay
        // and payType starts at 2. Each row's handler marks its own radio image (child 1) yes and
        // the other row's no.
        if((appConfig != null) && (!appConfig.isWxPayFirst())) {
            payType = 2;

            rl_paytype_1.click(event -> {
                payType = 2;
                rl_paytype_1.childAt(1).image(R.mipmap.radio_button_yes);
                rl_paytype_2.childAt(1).image(R.mipmap.radio_button_no);
            });
            iv_paytype_1.image(R.mipmap.icon_paytype_ali);
            tv_paytype_1.text("支付宝支付");

            rl_paytype_2.click(event -> {
                payType = 1;
                rl_paytype_2.childAt(1).image(R.mipmap.radio_button_yes);
                rl_paytype_1.childAt(1).image(R.mipmap.radio_button_no);
            });
            iv_paytype_2.image(R.mipmap.icon_paytype_weixin);
            tv_paytype_2.text("微信支付");

        } else {
            payType = 1;

            rl_paytype_1.click(event -> {
                payType = 1;
                rl_paytype_1.childAt(1).image(R.mipmap.radio_button_yes);
                rl_paytype_2.childAt(1).image(R.mipmap.radio_button_no);
            });
            iv_paytype_1.image(R.mipmap.icon_paytype_weixin);
            tv_paytype_1.text("微信支付");

            rl_paytype_2.click(event -> {
                payType = 2;
                rl_paytype_1.childAt(1).image(R.mipmap.radio_button_no);
                rl_paytype_2.childAt(1).image(R.mipmap.radio_button_yes);
            });
            iv_paytype_2.image(R.mipmap.icon_paytype_ali);
            tv_paytype_2.text("支付宝支付");

        }

        // On success this builds the product list. On failure it shows the server message and
        // closes without the dialog.
        walletManager.getCoinConsume(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // 如果activity finishing了，则不再执行下面的动作
                if(max.getActivity().isFinishing()) {
                    return;
                }
                // The loading indicator from onInit is closed before the success check, so it ends
                // on both outcomes.
                max.closeLoading();
                if(result.isSuccess()) {
                    vipAdapter = new VipAdapter(max, true);
                    List<PaymentQrModel> tempModels = result.getData(List.class);
                    // 去除 非超级会员vip 不需要展示的选项
                    List<PaymentQrModel> notContainChaojiModels = new ArrayList<>();
                    UserModel user = AuthManager.create(max).getUser();
                    // For a user who is both isNvip() and isNormalForeverVip(), every product
                    // whose key contains "normal" is collected and then removed. For example, one
                    // key with "normal" and one without leaves only the second. For other users
                    // the list stays as returned.
                    if (user != null && user.isNvip() && user.isNormalForeverVip()){ // 非超级会员vip 的普通vip
                        for (PaymentQrModel information : tempModels) {
                            if(information.getProductKey().contains("normal")) notContainChaojiModels.add(information);
                        }
                    }
                    if(notContainChaojiModels.size() > 0) {
                        for (PaymentQrModel paymentQrModel : notContainChaojiModels){
                            tempModels.remove(paymentQrModel);
                        }
                    }
                    // 判断是否包含普通vip，包含则显示全部特权
                    boolean hasSpecialVip = false;
                    // After filtering, ll_vip_all_tequan is shown when any remaining key contains
                    // "normal", and ll_vip_tequan otherwise. The filtered user above therefore
                    // always gets ll_vip_tequan.
                    for (PaymentQrModel temp: tempModels){
                        if (temp.getProductKey().contains("normal")){
                            hasSpecialVip = true;
                            break;
                        }
                    }
                    if (hasSpecialVip){
                        ll_vip_tequan.visible(View.GONE);
                        ll_vip_all_tequan.visible(View.VISIBLE);
                    } else {
                        ll_vip_all_tequan.visible(View.GONE);
                        ll_vip_tequan.visible(View.VISIBLE);
                    }
                    vipAdapter.setDataSource(tempModels);



                    rv_vip.toView(RecyclerView.class).setAdapter(vipAdapter);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(max.getContext());

                    rv_vip.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    rv_vip.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                    vipAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<PaymentQrModel>() {
                        @Override
                        public void onItemClick(int position, PaymentQrModel cashOutCoinModel) {
                            // Selecting an item moves the adapter's selection and rewrites the
                            // button label with that item's price. The label then matches the
                            // product whose key the order button sends.
                            vipAdapter.setSelect(position);
                            btn_order.childAt(0).text("需支付"+cashOutCoinModel.getPrice()+"元，点击立即下单 >>");
                        }
                    });
                    btn_order.childAt(0).text("需支付"+vipAdapter.getSelectModel().getPrice()+"元，点击立即下单 >>");

                    btn_order.click(event -> {

                        // The installed-app checks run before the order is created, so no order
                        // request is sent for a method whose app is missing.
                        if (payType == 1 && !appManager.isWechatInstalled()){
                            max.alert("检测到您没有安装微信，无法使用微信付款。");
                            return;
                        }

                        if (payType == 2 && !appManager.isAlipayInstalled()){
                            max.alert("检测到您没有安装支付宝，无法使用支付宝付款。");
                            return;
                        }

                        max.openLoading();
                        // This callback closes the loading indicator only on failure; on success
                        // the pay helper takes over.
                        walletManager.createVipOrder(vipAdapter.getSelectModel().getProductKey(), new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                if(result.isSuccess()) {

                                    String payInfo = result.getData(CoinOrderModel.class).getPayInfo();

                                    // 微信支付
                                    if(payType == 1) {
                                        payWXPay(payInfo);
                                    }

                                    // 支付宝支付
                                    if(payType == 2) {
                                        payAliPay(payInfo);
                                    }
                                } else {
                                    max.closeLoading();
                                    max.toast(result.getMessage());
                                }
                            }
                        });
                    });

                    // The content becomes visible only after the list, the adapter and the button
                    // handler are in place.
                    rl_main.visible(View.VISIBLE);
                } else {
                    max.toast(result.getMessage());
                    PurchaseVipActivity.super.finish();
                }
            }
        });

        // Comments, purchase notices and the video all start from here without waiting for the
        // product list.
        updateComments();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_purchase_vip;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoPlayer != null)
            Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, so the user view is reloaded after
        // returning from another screen.
        reloadGoldInfo();
        if(videoPlayer != null)
            Jzvd.goOnPlayOnResume();
    }

    /**
     * Passes the server's pay info to AlipayHelper and maps its finish state. State 1 reloads the
     * user info and then closes without the dialog, 0 shows a failure toast, -1 shows a cancel
     * toast, and any other state does nothing.
     */
    void payAliPay(String payInfo) {
        // 支付宝支付
        AlipayHelper alipayHelper = new AlipayHelper(max);

        alipayHelper.setOrderInfo(payInfo);
        alipayHelper.setOnFinishListener(new AlipayHelper.OnFinishListener() {
            @Override
            public void onFinish(int state, PayResult result) {
                if(state == 1) {
                    max.openLoading();
                    AuthManager.create(max).loadUserInfo(new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            max.closeLoading();
                            max.toast("支付成功");
                            PurchaseVipActivity.super.finish();
                        }
                    });

                    // The success event is recorded right away, not after the user info reload
                    // returns.
                    StatisticsManager.instance(max).recordEvent("5002", "订单支付宝支付成功");
                } else if(state == 0) {
                    max.toast("支付失败，请重试");
                } else if(state == -1) {
                    max.toast("取消支付");
                }
            }
        });
    }

    /**
     * Results arrive through the callback set with the static WxPayHelper.setCallback, which is
     * set before setOrderInfo receives the pay info. Success reloads the user info before closing
     * without the dialog, while cancel and failure only show a toast and leave the page open.
     */
    void payWXPay(String payInfo) {
        WxPayHelper wxPayHelper = WxPayHelper.getInstance(max);
        WxPayHelper.setCallback(new WxPayHelper.Callback() {
            @Override
            public void onSuccess() {
                max.openLoading();
                StatisticsManager.instance(max).recordEvent("5003", "订单微信支付成功");
                AuthManager.create(max).loadUserInfo(new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        max.closeLoading();
                        max.toast("支付成功");
                        PurchaseVipActivity.super.finish();
                    }
                });
            }

            @Override
            public void onCancel() {
                max.toast("取消支付");
            }

            @Override
            public void onFailure() {
                max.toast("支付失败，请重试");
            }
        });
        //加载参数
        wxPayHelper.setOrderInfo(payInfo);
    }

    /**
     * Shows one notice every five seconds. Index -1 shows item 0 at once. Later calls fade the
     * text out, swap in the next notice, and fade it in. With three notices: show 0 (index 1),
     * fade to 1 (index 2), fade to 2 (index 3). The next call finds 3 >= 3, resets to 0 and
     * reloads the list, and the reload's callback fades in the new item 0.
     */
    void playRemindOrder() {
        // Stops the loop once the activity is finishing, since each step schedules the next one
        // through a timer.
        if(isFinishing())
            return;

        // With a null or empty list nothing schedules another call, so the loop ends here.
        if(orderRemindModels != null && orderRemindModels.size() > 0) {
            if(showOrderRemindIndex == -1) {
                showOrderRemindIndex = 0;

                ll_order_remind.visible(View.VISIBLE);
                OrderRemindModel remindOrderModel = orderRemindModels.get(showOrderRemindIndex);
                tv_order_remind.text(remindOrderModel.getUserName() + "【" + remindOrderModel.getTimeText() + "】购买了"+remindOrderModel.getTitle());
                showOrderRemindIndex++;
                max.util().timer().delay(5000, new TaskRunner.FinishCallback() {
                    @Override
                    public void onFinish() {
                        playRemindOrder();
                    }
                });
            } else {
                // showOrderRemindIndex 是下一条要显示的位置，全部显示完后重新加载
                if(showOrderRemindIndex >= orderRemindModels.size()) {
                    showOrderRemindIndex = 0;
                    updateRemindOrder();
                } else {
                    tv_order_remind.fadeOut(0f, 500, new ClickEvent.AnimationListener() {
                        @Override
                        public void onAnimationStart(ClickEvent element, Animation anim) {

                        }

                        @Override
                        public void onAnimationEnd(ClickEvent element, Animation anim) {
                            // The index was checked against the list size before the fade began.
                            // The list is replaced only after the index reached the end, so this
                            // read stays in range.
                            OrderRemindModel remindOrderModel = orderRemindModels.get(showOrderRemindIndex);
                            tv_order_remind.text(remindOrderModel.getUserName() + "【" + remindOrderModel.getTimeText() + "】购买了"+remindOrderModel.getTitle());
                            showOrderRemindIndex++;

                            tv_order_remind.fadeIn(1f, 500, new ClickEvent.AnimationListener() {
                                @Override
                                public void onAnimationStart(ClickEvent element, Animation anim) {

                                }

                                @Override
                                public void onAnimationEnd(ClickEvent element, Animation anim) {
                                    // The five-second wait starts only after the fade-in ends, so
                                    // each notice stays fully visible for that long.
                                    max.util().timer().delay(5000, new TaskRunner.FinishCallback() {
                                        @Override
                                        public void onFinish() {
                                            playRemindOrder();
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(ClickEvent element, Animation anim) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(ClickEvent element, Animation anim) {

                        }
                    });
                }
            }

        }
    }

    /**
     * givUser is null until the binder has run and after unBind, so a resume outside that time
     * skips the reload.
     */
    public void reloadGoldInfo() {
        if(givUser != null) {
            givUser.toGoldInfoView().reload();
        }
    }

    /**
     * Creates the comment adapter and its layout manager on the first call only, then loads the
     * comments. The box stays hidden unless a non-empty list comes back. It also starts the
     * notices and the video, which do not wait for the comments.
     */
    @SuppressLint("NotifyDataSetChanged")
    void updateComments() {
        ll_comment_box.visible(View.GONE);

        if(vipUserCommentAdapter == null) {
            vipUserCommentAdapter = new VipUserCommentAdapter(max);
            rv_comments.toRecycleView().setAdapter(vipUserCommentAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(max.getContext());
            rv_comments.toRecycleView().setLayoutManager(layoutManager);
        }

        OrderManager.create(max).loadVipComments(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    List vipComments = result.getData(List.class);
                    if(vipComments != null && vipComments.size() > 0) {
                        ll_comment_box.visible(View.VISIBLE);
                        vipUserCommentAdapter.setDataSource(vipComments);
                        // The whole data set is replaced, so the full refresh is used, which is
                        // why the lint check is suppressed on this method.
                        vipUserCommentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        loadRemindOrder();
        this.initVideo();
    }
    /**
     * Replaces orderRemindModels with the fetched list and continues the notice loop; on failure
     * the loop is not resumed. Runs for the first load and again each time the loop reaches the
     * end of the list.
     */
    void updateRemindOrder() {
        OrderManager.create(max).loadRemindOrders(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    orderRemindModels = result.getData(List.class);

                    playRemindOrder();
                }
            }
        });
    }
}

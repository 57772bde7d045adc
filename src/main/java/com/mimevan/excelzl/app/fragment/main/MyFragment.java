/*
 * Drives the user profile tab. onInit sizes the header for the status bar, creates the auth
 * manager, wires the menu clicks, and then renders the user. It also loads slides and may show a
 * VIP promo banner. updateUserInfo chooses between two renderings. userDataInView shows the
 * signed-in state from the cached user and is refreshed by two async calls. vistor resets every
 * view to the logged-out defaults. Both renderings re-register the rlUserInfo click, so whichever
 * ran last decides where a tap goes. userAuthManager is shared by every handler and must be
 * created before updateUserInfo runs.
 */
package com.mimevan.excelzl.app.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.model.Banner;
import model.CustomerDataModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.AboutActivity;
import com.mimevan.excelzl.app.activity.main.CoinChangeActivity;
import com.mimevan.excelzl.app.activity.main.CoinRechargeActivity;
import com.mimevan.excelzl.app.activity.main.CoinTaskActivity;
import com.mimevan.excelzl.app.activity.main.CollectionActivity;
import com.mimevan.excelzl.app.activity.main.CommissionActivity;
import com.mimevan.excelzl.app.activity.main.LessonPlayHistoryActivity;
import com.mimevan.excelzl.app.activity.main.LoginActivity;
import com.mimevan.excelzl.app.activity.main.MyOrderActivity;
import com.mimevan.excelzl.app.activity.main.SettingActivity;
import com.mimevan.excelzl.app.activity.main.SettingUserActivity;
import com.mimevan.excelzl.app.activity.main.VipActivity;
import com.mimevan.excelzl.app.fragment.base.BaseLayoutFragment;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.UserModel;

import java.util.List;

import max.main.ClickEvent;

import callback.ResultCallback;

import app.api.AuthManager;
import app.api.CustomerServiceManager;
import app.api.ShareManager;
import app.api.SlideRouter;
import app.api.UserAccountManager;

public class MyFragment extends BaseLayoutFragment {

    /**
     * Every Element below is filled by MyFragment$MBinder before onInit runs and is set to null
     * again on unbind.
     */
    Element rl_action_setting;

    Element rlUserInfo;
    Element tvUserName;
    Element ivVip;
    Element tvVip;
    Element ivAvatar;
    Element tvUserDescript;
    Element tvAppVersion;

    Element ll_action_coin_recharge;
    Element ll_action_coin_change;
    Element llVip;

    Element ll_header_info_box;
    Element ll_header_box;

    Element rl_action_commission;
    Element ll_header_action_gold;
    Element ll_header_action_collection;
    Element ll_header_action_creator;

    Element rl_action_coin_recharge;
    Element rl_action_coin_change;
    Element rl_action_task;
    Element rl_action_myorder;
    Element rl_action_history;
    Element rl_action_vip;
    Element rl_action_share_app;
    Element rl_action_store_review;
    Element rl_action_fankui;
    Element rl_action_about;
    Element ll_action_store_review;

    Element tv_my_gold;
    Element tv_my_collect;
    Element tv_my_post;
    Element vip_image;

    /**
     * Assigned in onInit. Every click handler, updateUserInfo and the banner callback read it.
     */
    AuthManager userAuthManager;

    SlideRouter sliderManager;

    @Override
    public void onInit(ClickEvent event) {
        sliderManager = SlideRouter.create(maxContext);

        // The header grows by the status bar height, and the inner box is padded down by the same
        // amount. For example, a 200 dimen with a 60 status bar gives a 260 header whose content
        // starts 60 lower.
        ll_header_box.height(maxContext.dimenResId(R.dimen.my_header_height) + maxContext.statusHeight());
        ll_header_info_box.paddingTop(maxContext.statusHeight());

        // Must be created before updateUserInfo below, which dereferences it straight away.
        userAuthManager = AuthManager.create(maxContext);

        init();

        this.updateUserInfo();

        // The callback runs later. Only the second banner (index 1) is used, so a result with zero
        // or one banner shows nothing.
        sliderManager.loadSlides((result) -> {
            if(result.isSuccess()){
                List<Banner> banners = result.getData(List.class);

                if(banners != null && banners.size() > 1){
                    UserModel user = userAuthManager.getUser();

                    // A missing user counts as non-VIP, so logged-out visitors see the promo too.
                    // userDataInView hides it again for VIP users, but only if it runs after this
                    // callback.
                    if(user == null || !user.isVip()){
                        vip_image.loadImage(banners.get(1).getImage());
                        vip_image.visible(View.VISIBLE);
                        vip_image.click(event1 -> VipActivity.open());
                    }


                }

            }
        });

    }

    @Override
    public int onLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }

    /**
     * Attaches the menu click handlers. Entries wrapped in requireLogin open their screen only
     * when it returns true. History, commission, share, feedback, settings, about and VIP open
     * without that check.
     */
    void init() {

        tvAppVersion.text("V" + maxContext.appVersion());

        ll_header_action_gold.click((event1) -> {

            if (userAuthManager.requireLogin()) {
                CoinRechargeActivity.open();
            }

        });

        // This opens the same recharge screen as the header gold entry above.
        rl_action_coin_recharge.click(event -> {
            if(userAuthManager.requireLogin()){
                CoinRechargeActivity.open();
            }
        });

        ll_header_action_collection.click((event1) -> {

            if (userAuthManager.requireLogin()) {
                CollectionActivity.open();
            }

        });

        rl_action_task.click((event1) -> {
            if (userAuthManager.requireLogin()) {
                CoinTaskActivity.open();
            }
        });

        rl_action_coin_change.click((event1) -> {
            if (userAuthManager.requireLogin()) {
                CoinChangeActivity.openChange();
            }
        });

        rl_action_myorder.click((event1) -> {
            if (userAuthManager.requireLogin()) {
                MyOrderActivity.open();
            }
        });

        rl_action_history.click((event1) -> {
            // History is not gated by login. It records statistics event "19" before opening.
            StatisticsManager.instance(maxContext).recordEvent("19", "点击我的页面观看历史");
            LessonPlayHistoryActivity.open();
        });

        rl_action_commission.click(event -> {
            CommissionActivity.open();
        });

        rl_action_share_app.click((event1) -> {
            // The share result is ignored by the empty callback.
            ShareManager.create(maxContext).shareApp((result) -> {

            });
        });


        rl_action_fankui.click(event -> {
            CustomerServiceManager.create(maxContext).openCustomerService();
        });

        rl_action_store_review.click(event -> {
            // This builds a market: URI for this app's own package. Adding FLAG_ACTIVITY_NEW_TASK
            // starts the store in its own task.
            Uri uri = Uri.parse("market://details?id=" + maxContext.packageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String channelName = AppManager.getInstance(maxContext).getChannelName();

            // When the channel name contains this text, the intent is pinned to one specific store
            // package instead of letting the system choose.
            boolean zhihuiyun = channelName.contains("智汇云");

            if(zhihuiyun){
                intent.setPackage("com.huawei.appmarket");
            }


            this.getBaseActivity().startActivityAnimate(intent);
        });

        rl_action_setting.click((event1) -> {
            SettingActivity.open();
        });

        rl_action_about.click((event1) -> {
            AboutActivity.open();
        });

        ll_header_action_creator.click((event1) -> {
            // This entry only runs the login check. Nothing opens afterwards even when the user is
            // logged in.
            userAuthManager.requireLogin();
        });

        // Shown by default. userDataInView hides it for forever-VIP users, and vistor shows it
        // again.
        rl_action_vip.visible(View.VISIBLE);
        rl_action_vip.click(event -> {

            CoinChangeActivity.open();
        });

    }

    /**
     * Public and may be called while the views are unbound. A null tvUserName (before bind or
     * after unbind) makes it a no-op.
     */
    public void updateUserInfo() {

        if(tvUserName == null){
            return;
        }

        if (userAuthManager.isAuthenticated()) {

            // The cached user is drawn first. The two async calls below then update the counts and
            // the profile separately.
            userDataInView();

            //获取我的收藏、投稿
            UserAccountManager.create(maxContext).fetchUserData((result) -> {
                if (result.isSuccess()) {

                    CustomerDataModel customerDataModel = result.getData(CustomerDataModel.class);

                    // The counts are only written on success, so a failed fetch leaves the
                    // previous numbers on screen.
                    tv_my_collect.text("" + customerDataModel.getCollectCount());
                    tv_my_post.text("" + customerDataModel.getPostCount());

                }

            });

            userAuthManager.loadUserInfo(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // On failure with a message, the message is toasted and the current view
                    // stays. Only a failure without a message falls back to the visitor layout.
                    if (result.isSuccess()) {

                        userDataInView();

                    } else {

                        if(result.hasMessage()){
                            maxContext.toast(result.getMessage());
                        }else{
                            vistor();
                        }

                    }
                }
            });

        } else {

            vistor();

        }

    }

    void userDataInView() {

        llVip.visible(View.VISIBLE);

        UserModel user = userAuthManager.getUser();

        // llVip has already been made visible, so a null user leaves it shown while everything
        // else keeps its previous state.
        if(user == null){
            return;
        }

        ivAvatar.loadImageFadeIn(user.getAvatar(), true);

        tvUserName.text(user.getNickName());

        tvUserDescript.visible(View.GONE);

        // The description text is refreshed even though the line above hides it.
        tvUserDescript.text(maxContext.stringResId(R.string.user_description));

        tv_my_gold.text("" + user.getCoin());

        // Either flag counts as VIP. If both are set, the isNvip text is written second and wins.
        // For example, a forever user with both flags shows the permanent-normal label.
        if(user.isVip() || user.isNvip()){

            vip_image.visible(View.GONE);

            ivVip.image(R.mipmap.icon_yes_vip);

            if(user.isForeverVip()){

                if(user.isVip()){
                    tvVip.text("尊贵的永久超级VIP");
                }

                if(user.isNvip()){
                    tvVip.text("尊贵的永久普通VIP");
                }

                // Only forever-VIP users lose the VIP menu row. Timed VIPs keep its existing
                // visibility.
                rl_action_vip.visible(View.GONE);

            } else {

                if(user.isVip()){
                    tvVip.text("尊贵的超级VIP");
                }

                if(user.isNvip()){
                    tvVip.text("尊贵的普通VIP");
                }

            }

        }else{

            ivVip.image(R.mipmap.icon_no_vip);

            tvVip.text(maxContext.stringResId(R.string.vip_kt_description));

        }

        // The listeners are replaced on every call. Here rlUserInfo opens profile settings, while
        // vistor points it at login.
        llVip.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {

                CoinChangeActivity.open();

            }
        });

        rlUserInfo.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {

                SettingUserActivity.open();

            }
        });

    }

    /**
     * Resets the header to the logged-out defaults: zero counts, the default avatar and the login
     * prompt. It also shows the VIP row and hides llVip.
     */
    void vistor() {

        rl_action_vip.visible(View.VISIBLE);

        llVip.visible(View.GONE);

        tvUserDescript.visible(View.VISIBLE);

        ivAvatar.image(R.mipmap.avatar_default);

        tvUserName.text("点击登录/注册");

        tv_my_collect.text("0");

        tv_my_post.text("0");

        tv_my_gold.text("0");

        tvUserDescript.text(maxContext.stringResId(R.string.my_binddesp));

        rlUserInfo.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {

                LoginActivity.open();

            }
        });


    }


}

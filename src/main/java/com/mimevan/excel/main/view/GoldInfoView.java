package com.mimevan.excel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mimevan.excel.R;
import com.mimevan.excel.domain.ManagerFactory;
import com.mimevan.excel.domain.manager.user.UserManager;
import com.mimevan.excel.domain.result.ActionResult;
import com.mimevan.excel.domain.result.listener.OnResultListener;
import com.mimevan.excel.model.entity.UserDataModel;
import com.mimevan.excel.ui.AppElement;
import com.mimevan.excel.ui.activity.BaseActivity;
import com.mimevan.excel.ui.activity.ExchangeActivity;
import com.mimevan.excel.ui.activity.RechargeActivity;
import com.mimevan.excel.ui.activity.TaskActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.widget.base.MQLinearLayout;

/**
 * Header card showing the user's coins, nickname, avatar, VIP status and download score. The click
 * handlers log stats events that depend on which activity hosts the view.
 */
public class GoldInfoView extends MQLinearLayout {

    @MQBindElement(R.id.tv_gold_coin)
    AppElement goldCoinText;

    @MQBindElement(R.id.tv_change_coin)
    AppElement changeCoinButton;

    @MQBindElement(R.id.tv_recharge_coin)
    AppElement rechargeCoinButton;

    @MQBindElement(R.id.ll_user_info)
    AppElement userInfoLayout;

    @MQBindElement(R.id.iv_avatar)
    AppElement avatarView;

    @MQBindElement(R.id.tv_nickname)
    AppElement nicknameText;

    @MQBindElement(R.id.tv_vip_status)
    AppElement vipStatusText;

    @MQBindElement(R.id.tv_download_score)
    AppElement downloadScoreText;

    UserManager presenter;

    public GoldInfoView(Context context) {
        super(context);
    }

    public GoldInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoldInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideButtonChange() {
        changeCoinButton.visible(View.GONE);
    }

    public void hideButtonRecharge() {
        rechargeCoinButton.visible(View.GONE);
    }

    @Override
    public void onInit() {
        // Binds the annotated fields first, since reload() and the click handlers below use them.
        $.binder(this);

        // Must be set before reload(), which calls loadUser and getUser on it.
        presenter = ManagerFactory.instance($).userManager();

        reload();

        rechargeCoinButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Only the task and exchange pages send a stats event. Recharge opens from any
                // host.
                if($.getActivity() instanceof TaskActivity) {
                    ManagerFactory.instance($).statsManager().event("502", "点击任务页面充值");
                }
                if($.getActivity() instanceof ExchangeActivity) {
                    ManagerFactory.instance($).statsManager().event("619", "点击兑换页面充值");
                }
                RechargeActivity.open($.getActivity(BaseActivity.class));
            }
        });

        changeCoinButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                if($.getActivity() instanceof TaskActivity) {
                    ManagerFactory.instance($).statsManager().event("501", "点击任务页面兑换");
                }
                if($.getActivity() instanceof RechargeActivity) {
                    ManagerFactory.instance($).statsManager().event("701", "点击充值页面兑换");
                }

                ManagerFactory.instance($).statsManager().pageEvent("700", "进入充值页面");

                ExchangeActivity.open($.getActivity(BaseActivity.class));
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.view_gold_info;
    }

    /**
     * Refreshes every field from loadUser. The load listener gets the user model on success and
     * null on failure. Callers must handle both.
     */
    public void reload() {
        presenter.loadUser(new OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if(result.isSuccess()) {
                    UserDataModel data = presenter.getUser();

                    goldCoinText.text(data.getUserInfo().getGoldCoin() + "个学习币");

                    nicknameText.text(data.getUserInfo().getNickname());
                    avatarView.loadImageFadeIn(data.getUserInfo().getAvatar(), true);

                    // The two VIP checks are separate ifs. If both flags are true, the normal-VIP
                    // text is written last and is the one shown.
                    if(data.getUserInfo().isSuperVip() || data.getUserInfo().isNormalVip()) {
                        if(data.getUserInfo().isPermanent()) {
                            if(data.getUserInfo().isSuperVip()) {
                                vipStatusText.text("已开通永久超级VIP");
                            }
                            if(data.getUserInfo().isNormalVip()) {
                                vipStatusText.text(("已开通永久普通VIP"));
                            }
                        } else {
                            if(data.getUserInfo().isSuperVip()) {
                                vipStatusText.text("已开通超级VIP");
                            }
                            if(data.getUserInfo().isNormalVip()) {
                                vipStatusText.text("已开通普通VIP");
                            }
                        }
                        vipStatusText.textColor($.util().color().parse("#d39b15"));
                    } else {
                        vipStatusText.textColor($.util().color().parse("#888888"));
                        vipStatusText.text("未开通VIP会员");
                    }

                    downloadScoreText.text("剩余" + data.getUserInfo().getDownloadScore() + "个资源币");

                    // The listener is optional. It may be unset when onInit triggers the first
                    // reload.
                    if(loadListener != null) {
                        loadListener.onLoaded(data);
                    }
                } else {
                    if(loadListener != null) {
                        loadListener.onLoaded(null);
                    }
                    $.toast(result.getMessage());
                }
            }
        });
    }

    LoadListener loadListener;
    public void setOnLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public void showUserInfo() {
        userInfoLayout.visible(View.VISIBLE);
    }

    /**
     * Receives the loaded user after each reload, or null when loading failed.
     */
    public static interface LoadListener {
        public void onLoaded(UserDataModel data);
    }
}

/*
 * A panel showing the signed-in user's study-coin balance, nickname, avatar, VIP status and
 * resource-coin count. It also has recharge and exchange buttons. onInit binds the Element fields,
 * creates the AuthManager and calls reload, then wires the buttons; reload depends on that
 * presenter. Each button records statistics events according to which coin activity hosts the
 * view, then opens the matching screen. A listener set through setOnLoadListener receives the
 * loaded auth data, or null when loading fails.
 */
package com.mimevan.excelzl.app.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.CoinChangeActivity;
import com.mimevan.excelzl.app.activity.main.CoinRechargeActivity;
import com.mimevan.excelzl.app.activity.main.CoinTaskActivity;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.AuthResultModel;

import app.api.AuthManager;
import callback.ResultCallback;
import max.main.ClickEvent;
import max.main.android.widget.MView;

public class GoldInfoView extends MView {

    Element goldCoinText;

    Element changeCoinButton;

    Element rechargeCoinButton;

    Element userInfoLayout;

    Element avatarView;

    Element nicknameText;

    Element vipStatusText;

    Element downloadScoreText;

    Element goldBox;

    /**
     * Created in onInit; reload dereferences it, so reload must not run before onInit.
     */
    AuthManager presenter;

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

    public void hideUserGold() {
        goldBox.visible(View.GONE);
    }

    @Override
    public void onInit() {
        // Binding comes first because reload and the click wiring below use the Element fields.
        maxContext.binder(this);

        presenter = AuthManager.create(maxContext);

        reload();

        rechargeCoinButton.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent element) {
                // Only adds the extra event when the host is the task or exchange screen; from
                // anywhere else the tap just opens recharge.
                if(maxContext.getActivity() instanceof CoinTaskActivity) {
                    StatisticsManager.instance(maxContext).recordEvent("502", "点击任务页面充值");
                }
                if(maxContext.getActivity() instanceof CoinChangeActivity) {
                    StatisticsManager.instance(maxContext).recordEvent("619", "点击兑换页面充值");
                }
                CoinRechargeActivity.open();
            }
        });

        changeCoinButton.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent element) {
                // Unlike the recharge button, this always logs one more event after any
                // host-specific one, so a tap from the task screen records two events.
                if(maxContext.getActivity() instanceof CoinTaskActivity) {
                    StatisticsManager.instance(maxContext).recordEvent("501", "点击任务页面兑换");
                }
                if(maxContext.getActivity() instanceof CoinRechargeActivity) {
                    StatisticsManager.instance(maxContext).recordEvent("701", "点击充值页面兑换");
                }

                StatisticsManager.instance(maxContext).recordEvent("700", "进入充值页面");

                CoinChangeActivity.openChange();
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.view_gold_info;
    }

    public void reload() {
        presenter.loadUserInfo(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    AuthResultModel data = presenter.getAuthResult();

                    // Appends the study-coin unit to the count, e.g. a coin of 30 shows as
                    // "30个学习币".
                    goldCoinText.text(data.getUser().getCoin() + "个学习币");

                    nicknameText.text(data.getUser().getNickName());
                    avatarView.loadImageFadeIn(data.getUser().getAvatar(), true);

                    // When both flags are true, the ordinary-VIP text is set last and wins; for
                    // example, a forever user with isVip and isNvip both true sees "已开通永久普通VIP".
                    if(data.getUser().isVip() || data.getUser().isNvip()) {
                        if(data.getUser().isForeverVip()) {
                            if(data.getUser().isVip()) {
                                vipStatusText.text("已开通永久超级VIP");
                            }
                            if(data.getUser().isNvip()) {
                                vipStatusText.text(("已开通永久普通VIP"));
                            }
                        } else {
                            if(data.getUser().isVip()) {
                                vipStatusText.text("已开通超级VIP");
                            }
                            if(data.getUser().isNvip()) {
                                vipStatusText.text("已开通普通VIP");
                            }
                        }
                        // Gold text marks any VIP, and grey marks none.
                        vipStatusText.textColor(maxContext.util().color().parse("#d39b15"));
                    } else {
                        vipStatusText.textColor(maxContext.util().color().parse("#888888"));
                        vipStatusText.text("未开通VIP会员");
                    }

                    downloadScoreText.text("剩余" + data.getUser().getDownloadScore() + "个资源币");

                    if(loadListener != null) {
                        loadListener.onLoad(data);
                    }
                } else {
                    // A failed load still notifies the listener, with null, so callers must handle
                    // a null argument; the server's message is then toasted.
                    if(loadListener != null) {
                        loadListener.onLoad(null);
                    }
                    maxContext.toast(result.getMessage());
                }
            }
        });
    }

    /**
     * Optional: reload checks it for null before each call.
     */
    OnLoadListener loadListener;
    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void showUserInfo() {
        userInfoLayout.visible(View.VISIBLE);
    }

    public static interface OnLoadListener {
        public void onLoad(AuthResultModel data);
    }
}

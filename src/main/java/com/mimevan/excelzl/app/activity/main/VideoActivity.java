/*
 * Shows one content item chosen by the "id" extra, with a video tab, a text tab, a hit counter, a
 * title and share and collect buttons. Loading starts only once the header tab bar reports that
 * its items are built, so both fragment references are captured before the loaded item is handed
 * to them. The text tab is gated: selecting it without permission opens an unlock dialog, which
 * offers coins, VIP or sharing to a signed-in user and a login prompt to a signed-out one. Leaving
 * the page through the share-unlock or login route sets resumeLoad, so onResume reloads the item
 * on return. A statistics event is started in onInit and ended in onDestroy under the same id.
 */
package com.mimevan.excelzl.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.model.ContentItem;

import com.flyco.tablayout.CommonTabLayout;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.fragment.main.VTextFragment;
import com.mimevan.excelzl.app.fragment.main.VVideoFragment;
import com.mimevan.excelzl.app.view.widget.header.HeaderTabLayout;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import app.api.ArticleLoader;
import app.api.ArticleManager;
import app.api.AuthManager;
import app.api.CollectionManager;
import app.api.ShareManager;
import app.api.WalletApi;

import java.util.List;

import dialog.DialogHelper;
import max.main.ClickEvent;
import max.main.android.widget.tab.MTabBarLayout;
import callback.ResultCallback;

public class VideoActivity extends PermissionBaseActivity {

    /**
     * Stays null until the first successful load; lock and onSelectItem check for null, while
     * updateCollect and the click handlers run only after it is set.
     */
    ContentItem model;

    Element tab_bar_main;

    Element rl_main;

    Element iv_back;

    Element ll_share;

    Element ll_collect;

    Element iv_collect;

    Element tv_hits;

    Element tv_collect;

    Element tv_title;

    /**
     * Raised before leaving the page through the share-unlock or login route; onResume consumes it
     * once and reloads with a spinner.
     */
    boolean resumeLoad = false;

    /**
     * Captured in onSetItems and left null if the tab bar has no such fragment, which is why load
     * checks both before use.
     */
    VVideoFragment vVideoFragment;
    VTextFragment vTextFragment;

    CollectionManager collectionManager;

    /**
     * Static entry point that uses the current context to start this activity animated; getId
     * reads the same "id" extra back and returns null if the extra is absent.
     */
    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), VideoActivity.class);
        intent.putExtra("id", id);
        curr_max.getActivity(AppBaseActivity.class).startActivityAnimate(intent);
    }

    String getId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {

        // Paired with recordEventEnd in onDestroy, which uses the same id and label.
        StatisticsManager.instance(maxContext).recordEventStart("3000", "进入技巧视频页面");

        collectionManager = CollectionManager.create(maxContext);

        // Pushes the main content below the status bar, plus a further px(10).
        rl_main.marginTop(maxContext.statusHeight() + maxContext.px(10));

        tab_bar_main.toView(HeaderTabLayout.class).getHeaderView().setPadding(0, 0, 0, maxContext.px(40));

        tab_bar_main.toView(HeaderTabLayout.class).setTabBarLayoutListener(new MTabBarLayout.TabBarLayoutListener() {
            @Override
            public void onSetItems(List<MTabBarLayout.TabItem> items) {
                for (MTabBarLayout.TabItem item : items) {
                    Fragment fragment = item.getFragment();
                    if (fragment instanceof VVideoFragment) {
                        vVideoFragment =(VVideoFragment)fragment;
                    }
                    if (fragment instanceof VTextFragment) {
                        vTextFragment =(VTextFragment)fragment;
                    }
                }
            }

            @Override
            public boolean onSelectItem(int index, MTabBarLayout.TabItem item) {
                //text部分的Tab 判断是否有权限，如果没有则弹出解锁简单
                if (item.getFragment() instanceof VTextFragment) {
                    if (model != null && !model.hasPermission()) {
                        lock();
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onSelectedItem(int index, MTabBarLayout.TabItem item) {

            }

            @Override
            public void onSetItemsFinish(CommonTabLayout tabLayout) {
                // The hit is recorded only here, once per tab setup, so reloads through load(true)
                // do not count again. load(false) skips a second spinner because one is opened
                // just above.
                openLoading();

                ArticleManager.create(maxContext).addHit(getId());

                load(false);
            }
        });

        iv_back.click(event -> finish());
    }

    /**
     * Pass true for reloads after a purchase or after returning to the page, and false for the
     * first load, which already has a spinner.
     */
    void load(boolean showLoading) {
        if (showLoading) {
            maxContext.openLoading();
        }
        ArticleLoader.create(maxContext).loadArticle(getId(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                maxContext.closeLoading();
                mImmersionBar.barColorInt(maxContext.util().color().parse("#000")).statusBarDarkFont(false).init();

                // The content is shown whatever the result; a failed load toasts the message and
                // closes the page.
                rl_main.visible(View.VISIBLE);

                if (result.isSuccess()) {
                    maxContext.closeLoading();

                    model = result.getData(ContentItem.class);

                    // Tab content scrolling is enabled only when the item grants permission.
                    tab_bar_main.toView(HeaderTabLayout.class).setTabContentScroll(model.hasPermission());

                    tv_hits.text(model.getHitsStr());

                    if (vVideoFragment != null) {
                        // The video fragment always gets the item together with the unlocked flag,
                        // but the text fragment gets it only when the result is unlocked.
                        vVideoFragment.setArticle(model, result.isUnlocked());
                    }

                    if (result.isUnlocked()) {
                        if (vTextFragment != null) {
                            vTextFragment.setArticle(model);
                        }
                    }

                    updateCollect();

                    tv_title.text(model.getTitle());

                    // The listeners are registered again on every successful load; they read the
                    // model field at click time, so they always act on the most recently loaded
                    // item.
                    ll_share.click(new ClickEvent.ClickListener() {
                        @Override
                        public void onClick(ClickEvent event) {
                            StatisticsManager.instance(maxContext).recordEvent("3002", "点击技巧视频页面分享");

                            ShareManager.create(maxContext).shareContent(model, new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    maxContext.toast(result.getMessage());
                                }
                            });
                        }
                    });

                    ll_collect.click(new ClickEvent.ClickListener() {
                        @Override
                        public void onClick(ClickEvent event) {
                            // Nothing happens in this handler when requireLogin returns false.
                            boolean isLogin = AuthManager.create(maxContext).requireLogin();
                            if (isLogin) {
                                // The current collected flag decides between adding and removing.
                                // The local flag changes only on success, but updateCollect and
                                // the toast run either way, so the icon matches the flag after
                                // every response.
                                if (!model.isCollected()) {
                                    maxContext.openLoading();
                                    StatisticsManager.instance(maxContext).recordEvent("3004", "点击技巧视频页面收藏");
                                    collectionManager.addCollection(model, new ResultCallback() {
                                        @Override
                                        public void onResult(ApiResult result) {
                                            if (result.isSuccess()) {
                                                model.setCollected(true);
                                            }
                                            updateCollect();
                                            maxContext.closeLoading();
                                            maxContext.toast(result.getMessage());
                                        }
                                    });
                                } else {
                                    StatisticsManager.instance(maxContext).recordEvent("3005", "点击技巧视频页面取消收藏");
                                    maxContext.openLoading();
                                    collectionManager.removeCollection(model.getId(), new ResultCallback() {
                                        @Override
                                        public void onResult(ApiResult result) {
                                            if (result.isSuccess()) {
                                                model.setCollected(false);
                                            }
                                            updateCollect();
                                            maxContext.closeLoading();
                                            maxContext.toast(result.getMessage());
                                        }
                                    });
                                }
                            }

                        }
                    });
                } else {
                    maxContext.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing until an item has loaded. A signed-in user gets a dialog with a coin button, a
     * VIP button and, when the item allows it, a share button; a signed-out user gets a login
     * confirmation.
     */
    public void lock() {
        if (model == null) {
            return;
        }
        if (AuthManager.create(maxContext).isAuthenticated()) {
            model.isShareFree();
            AlertDialog.Builder builder = new AlertDialog.Builder(maxContext.getContext())
                    .setTitle("免费次数已耗尽：")
                    .setPositiveButton(model.getConsumeCoin() + "学习币解锁", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            maxContext.openLoading();
                            // On success the spinner opened above is left open and closed by the
                            // callback of load(true); on failure it is closed here and the message
                            // is toasted.
                            WalletApi.create(maxContext).buyPost(getId(), new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    if (result.isSuccess()) {
                                        StatisticsManager.instance(maxContext).recordEvent("3001", "成功购买小技巧");
                                        load(true);
                                    } else {
                                        maxContext.closeLoading();
                                        maxContext.toast(result.getMessage());
                                    }
                                }
                            });
                        }
                    });
            // The share-to-unlock button and its longer message are added only when isShareFree()
            // is true; otherwise only the coin and VIP options are offered.
            if (model.isShareFree()) {
                builder.setMessage("您可以消耗" + model.getConsumeCoin() + "学习币或者开通超级VIP特权或者分享到朋友圈被朋友查看即可解锁这个小技巧！").setNegativeButton("分享免费解锁", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //分享到朋友圈免费解锁
                        StatisticsManager.instance(maxContext).recordEvent("3003", "点击技巧视频页面分享免费解锁");
                        JiqiaoVideoShareFreeActivity.open(model.getIdInt());
                        // Set after opening the share page, so that returning to this activity
                        // reloads the item and picks up any unlock.
                        resumeLoad = true;
                    }
                });
            } else {
                builder.setMessage("您可以消耗" + model.getConsumeCoin() + "学习币或者开通超级VIP特权即可解锁这个小技巧！");
            }
            builder.setNeutralButton("开通超级VIP特权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //开通超级VIP特权
                    StatisticsManager.instance(maxContext).recordEvent("3008", "点击技巧视频页面兑换VIP");
                    // This path does not set resumeLoad, so returning from the VIP page does not
                    // reload the item.
                    CoinChangeActivity.open();
                }
            }).create().show();
        } else {
            maxContext.confirm("登录即可免费看小技巧，是否去登录？", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {
                    // The flag is raised before requireLogin, so the item reloads when the user
                    // comes back from logging in; the cancel listener below does nothing.
                    resumeLoad = true;
                    AuthManager.create(maxContext).requireLogin();
                }
            }, new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {
                }
            });
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_video;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        StatisticsManager.instance(maxContext).recordEventEnd("3000", "进入技巧视频页面");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before reloading so that a later resume does not reload again.
        if (resumeLoad) {
            resumeLoad = false;
            load(true);
        }
    }

    /**
     * Requires model to be loaded, and sets the collect icon and label from model.isCollected().
     */
    void updateCollect() {

        if (model.isCollected()) {
            iv_collect.image(R.mipmap.icon_video_action_like_yes);
            tv_collect.text("已收藏");
        } else {
            tv_collect.text("收藏");
            iv_collect.image(R.mipmap.icon_video_action_like_no);
        }
    }
}

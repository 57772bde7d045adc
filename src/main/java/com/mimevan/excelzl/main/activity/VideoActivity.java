/*
 * Shows one video tip, chosen by the "id" intent extra, with a video tab and a text tab plus share
 * and collect actions. onInit styles the screen and registers a tab listener: onSetItems keeps the
 * two fragment references, then onSetItemsFinish records history and calls load. load fetches the
 * VideoModel, fills the header, hands the model to the fragments and wires the share and collect
 * clicks. Selecting the text tab while the loaded model is locked is refused, and lock offers coin
 * purchase, VIP, share-to-unlock or login instead. Paths that leave for another screen set
 * resumeLoad, so onResume reloads once on return.
 */
package com.mimevan.excelzl.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.core.AppContainer;
import com.mimevan.excelzl.core.api.ApiResult;
import com.mimevan.excelzl.core.api.callback.ResultCallback;
import com.mimevan.excelzl.core.manager.business.CollectionManager;
import com.mimevan.excelzl.core.service.VideoService;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.main.fragment.VTextFragment;
import com.mimevan.excelzl.main.fragment.VVideoFragment;
import com.mimevan.excelzl.main.widget.tab.header.HeaderTabLayout;
import com.mimevan.excelzl.model.response.VideoModel;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.module.alert.MQAlert;
import m.query.widget.tab.MQTabBarLayout;

public class VideoActivity extends BaseMainActivity {

    /**
     * Set in onSetItems from the tab bar's items; null until then, which is why load checks both
     * before use.
     */
    VVideoFragment vVideoFragment;
    VTextFragment vTextFragment;

    @MQBindElement(R.id.tab_bar_main)
    ProElement tab_bar_main;

    @MQBindElement(R.id.rl_main)
    ProElement rl_main;

    @MQBindElement(R.id.iv_back)
    ProElement iv_back;

    @MQBindElement(R.id.ll_share)
    ProElement ll_share;

    @MQBindElement(R.id.ll_collect)
    ProElement ll_collect;

    @MQBindElement(R.id.iv_collect)
    ProElement iv_collect;

    @MQBindElement(R.id.tv_hits)
    ProElement tv_hits;

    @MQBindElement(R.id.tv_collect)
    ProElement tv_collect;

    @MQBindElement(R.id.tv_title)
    ProElement tv_title;

    CollectionManager collectionManager;

    /**
     * Last successfully loaded video. It is null until the first load succeeds, and lock returns
     * early while it is null.
     */
    VideoModel model;

    /**
     * Set just before leaving for the share-unlock or login flow; onResume clears it and reloads,
     * so the unlock state is fresh on return.
     */
    boolean resumeLoad = false;

    /**
     * The id travels as the "id" extra that getId reads back; the launch goes through the current
     * BaseActivity's animated start.
     */
    public static void open(MQManager $, String id){
        Intent intent = new Intent($.getContext(), VideoActivity.class);
        intent.putExtra("id", id);
        $.getActivity(BaseActivity.class).startActivityAnimate(intent);
    }


    String getId() {
        return getIntent().getStringExtra("id");
    }

    /**
     * Fetches the video for the current id and refreshes the whole screen. The flag only decides
     * whether an indicator is opened here; the first call passes false because onSetItemsFinish
     * has already opened one.
     */
    void load(boolean loading){
        if(loading)
            $.openLoading();

        VideoService.instance($).loadVideo(getId(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                $.closeLoading();
                // The main area is made visible on any result, before the failure branch closes
                // the activity.
                rl_main.visible(View.VISIBLE);

                if(result.isSuccess()){
                    $.closeLoading();

                    model = result.getData(VideoModel.class);

                    // The header tab layout's content scrolling follows the unlock flag, true only
                    // for an unlocked video.
                    tab_bar_main.toView(HeaderTabLayout.class).setTabContentScroll(model.isUnLock());

                    tv_hits.text(model.getHitsStr());

                    if(vVideoFragment != null){

                        // The video fragment always gets the model with the completeness flag,
                        // while the text fragment below is updated only when the result is
                        // complete.
                        vVideoFragment.setArticle(model,result.isComplete());
                    }

                    if(result.isComplete())
                        if(vTextFragment != null)
                            vTextFragment.setArticle(model);

                    updateCollect();

                    tv_title.text(model.getTitle());

                    // Handlers are set on every successful load and read the model field when
                    // clicked, so after a reload they act on the newest model.
                    ll_share.click(new MQElement.MQOnClickListener() {
                        @Override
                        public void onClick(MQElement element) {
                            AppContainer.from($).statistics().event("3002","点击技巧视频页面分享");
                            AppContainer.from($).share().shareVideo(model, new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    $.toast(result.getMessage());
                                }
                            });
                        }
                    });

                    ll_collect.click(new MQElement.MQOnClickListener() {
                        @Override
                        public void onClick(MQElement element) {
                            // checkLogin gates the action; when it returns false nothing else
                            // happens here.
                            if(AppContainer.from($).user().checkLogin()){
                                // The current flag picks the request: not collected sends collect
                                // with the model, collected sends cancelCollect with its id.
                                if(!model.isCollected()){
                                    $.openLoading();
                                    AppContainer.from($).statistics().event("3004","点击技巧视频页面收藏");
                                    collectionManager.collect(model, new ResultCallback() {
                                        @Override
                                        public void onResult(ApiResult result) {
                                            // The local flag changes only on success, but
                                            // updateCollect runs either way, so after a failure
                                            // the icon and label are redrawn from the unchanged
                                            // flag.
                                            if(result.isSuccess()) {
                                                //更新收藏
                                                model.setCollected(true);
                                            }

                                            updateCollect();
                                            $.closeLoading();
                                            $.toast(result.getMessage());
                                        }
                                    });
                                }else {
                                    AppContainer.from($).statistics().event("3005","点击技巧视频页面取消收藏");
                                    $.openLoading();

                                    collectionManager.cancelCollect(model.getId(), new ResultCallback() {
                                        @Override
                                        public void onResult(ApiResult result) {
                                            if(result.isSuccess()) {
                                                //更新收藏
                                                model.setCollected(false);
                                            }

                                            updateCollect();
                                            $.closeLoading();
                                            $.toast(result.getMessage());
                                        }
                                    });
                                }
                            }
                        }
                    });

                }else{
                    // A failed load shows the message and closes the screen; this also holds for
                    // reloads after an unlock or a return.
                    $.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Logged-in users get a dialog with a coin purchase button, a VIP button that opens
     * CoinChangeActivity, and, only when isShareFree is true, a share-to-unlock button with its
     * own message. Other users are asked to log in first.
     */
    public void lock() {
        if(model == null)return;

        if(AppContainer.from($).user().isLogin()){
            model.isShareFree();

            AlertDialog.Builder builder = new AlertDialog.Builder($.getContext()).setTitle("免费次数已耗尽：")
                    .setPositiveButton(model.getConsumeCoin() + "学习币解锁", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            $.openLoading();

                            // Success reloads with an indicator so the unlock state is fetched
                            // again; failure closes the indicator and shows the message.
                            AppContainer.from($).coin().buyJiqiao(getId(), new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    if(result.isSuccess()){
                                        AppContainer.from($).statistics().event("3001","成功购买小技巧");

                                        load(true);
                                    }else {
                                        $.closeLoading();

                                        $.toast(result.getMessage());
                                    }
                                }
                            });
                        }
                    });

            (model.isShareFree() ? builder.setMessage("您可以消耗" + model.getConsumeCoin() + "学习币或者开通超级VIP特权或者分享到朋友圈被朋友查看即可解锁这个小技巧！")
                .setNegativeButton("分享免费解锁", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppContainer.from($).statistics().event("3003","点击技巧视频页面分享免费解锁");
                        JiqiaoVideoShareFreeActivity.open($, model.getIdInt());
                        // Set after opening the share screen, so coming back reloads the model and
                        // picks up an unlock earned there.
                        resumeLoad = true;
                    }
                }) : builder.setMessage("您可以消耗" + model.getConsumeCoin() + "学习币或者开通超级VIP特权即可解锁这个小技巧！")).setNeutralButton("开通超级VIP特权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppContainer.from($).statistics().event("3008","点击技巧视频页面兑换VIP");

                        CoinChangeActivity.open(VideoActivity.this);
                    }
                }).create().show();


        }else {
            $.confirm("登录即可免费看小技巧，是否去登录？", new MQAlert.MQOnClickListener() {
                @Override
                public void onClick() {
                    // Set before checkLogin so the video is reloaded when the activity resumes
                    // after the login flow.
                    resumeLoad = true;

                    AppContainer.from($).user().checkLogin();
                }
            }, new MQAlert.MQOnClickListener() {
                @Override
                public void onClick() {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the pageStart call in onInit, using the same page code and label.
        AppContainer.from($).statistics().pageEnd("3000","进入技巧视频页面");
    }

    /**
     * The tab listener registered here drives the first load, so load is not called directly from
     * this method.
     */
    @Override
    protected void onInit() {
        AppContainer.from($).statistics().pageStart("3000","进入技巧视频页面");

        collectionManager = AppContainer.from($).collection();

        mImmersionBar.barColorInt($.util().color().parse("#000")).statusBarDarkFont(false).init();

        // Pushes the main area below the status bar height plus $.px(10), because the status bar
        // is drawn over black with light icons.
        rl_main.marginTop($.statusHeight() + $.px(10));

        tab_bar_main.toView(HeaderTabLayout.class).getHeaderView().setPadding(0, 0, 0, $.px(40));

        tab_bar_main.toView(HeaderTabLayout.class).setTabBarLayoutListener(new MQTabBarLayout.MQTabBarLayoutListener() {
            @Override
            public boolean onSelectItem(int position, MQTabBarLayout.MQTabBarItem item) {
                // Returning false refuses the switch: once a model is loaded and locked, the text
                // tab cannot be selected and lock shows the unlock options. Before the first load
                // finishes (model null) the switch is allowed.
                if(item.getFragment() instanceof VTextFragment){
                    if(model != null && !model.isUnLock()){
                        //显示解锁弹窗
                        lock();


                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onSelectedItem(int position, MQTabBarLayout.MQTabBarItem item) {

            }

            @Override
            public void onSetItems(List<MQTabBarLayout.MQTabBarItem> items) {
                // When several items hold the same fragment type, the last one in the list is
                // kept.
                for(MQTabBarLayout.MQTabBarItem item : items){
                    Fragment fragment = item.getFragment();
                    if(fragment instanceof VVideoFragment){
                        vVideoFragment = (VVideoFragment) fragment;
                    }

                    if(fragment instanceof VTextFragment){
                        vTextFragment = (VTextFragment) fragment;
                    }
                }
            }

            @Override
            public void onSetItemsFinish(CommonTabLayout tabLayout) {
                // The indicator opened here is closed by load's callback, which is why load is
                // then called with false.
                openLoading();

                // The id is added to history before the fetch, whether or not the fetch succeeds.
                AppContainer.from($).history().add(getId());

                load(false);
            }
        });

        iv_back.click(element -> {
            finish();
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_video;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before reloading so one return triggers exactly one reload.
        if(resumeLoad){
            resumeLoad = false;

            load(true);
        }
    }

    /**
     * Needs a loaded model; it is called only from load's success path and the collect callbacks,
     * after model has been set.
     */
    void updateCollect() {
        if(model.isCollected()){
            iv_collect.image(R.mipmap.icon_video_action_like_yes);

            tv_collect.text("已收藏");
        }else {
            tv_collect.text("收藏");

            iv_collect.image(R.mipmap.icon_video_action_like_no);

        }
    }
}

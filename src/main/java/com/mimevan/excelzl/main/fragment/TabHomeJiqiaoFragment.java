/*
 * Tips tab that shows articles as a swipeable card stack in cv_main. onInit gets the collection
 * manager, sets the nav bar, installs the card layout manager, opens a loading indicator and
 * fetches the first batch. initCard closes the indicator, creates the adapter on the first
 * successful load and appends later batches to it. Each swipe resets the collection icon and
 * requests another batch when exactly three cards remain. The share and collect buttons act on the
 * adapter item picked with manager.e().
 */
package com.mimevan.excelzl.main.fragment;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.manager.AppContainer;
import com.mimevan.excelzl.manager.result.ApiResult;
import com.mimevan.excelzl.manager.result.callback.ResultCallback;
import com.mimevan.excelzl.manager.user.impl.CollectionManager;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.main.adapter.JiqiaoAdapter;
import com.mimevan.excelzl.model.response.ArticleModel;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class TabHomeJiqiaoFragment extends BaseTabFragment {
    @MQBindElement(R.id.cv_main)
    ProElement cv_main;
    @MQBindElement(R.id.iv_share)
    ProElement iv_share;
    @MQBindElement(R.id.iv_collection)
    ProElement iv_collection;
    @MQBindElement(R.id.rl_jiqiao_box)
    ProElement rl_jiqiao_box;

    // 启动翻页效果的管理者
    private CardStackLayoutManager manager;
    /**
     * Stays null until the first successful load; the click handlers and the swipe callback check
     * for null before using it.
     */
    JiqiaoAdapter zuoWenAdapter;
    CollectionManager collectionManager;

    @Override
    public int onLayout() {
        return R.layout.fragment_tab_jiqiao;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        initNav();
    }

    void initNav() {
        getBaseActivity().showNavBar($.stringResId(R.string.xiaojiqiao), false);

        getBaseActivity().getNavBar().hideShadow();
        getBaseActivity().getNavBar().setRightIcon(0);
    }

    @Override
    public void onInit(MQElement element) {
        collectionManager = AppContainer.instance($).getCollectionManager();

        initNav();
        // The layout manager is attached to cv_main before any data arrives; the adapter is set
        // later in initCard's callback.
        initCardLayoutManager();

        // 加载数据
        getBaseActivity().openLoading();
        initCard();

        //分享作文
        iv_share.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement currentElement) {
                // Clicks before the first successful load, or with no item at the chosen position,
                // return without doing anything.
                if (zuoWenAdapter == null || manager == null)
                    return;

                ArticleModel item = zuoWenAdapter.getItemPosition(manager.e());

                if (item == null)
                    return;

                // The share result is ignored: the callback is empty.
                AppContainer.instance($).getShareManager().shareArticle(item, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {

                    }
                });
            }
        });

        //收藏作文
        iv_collection.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement currentElement) {
                if (zuoWenAdapter == null || manager == null)
                    return;

                ArticleModel item = zuoWenAdapter.getItemPosition(manager.e());

                if (item == null)
                    return;

                AppContainer.instance($).getStatManager().record("301", "点击攻略页面收藏");

                // Only a successful result marks the item collected, switches to the filled icon
                // and shows a toast. A failure leaves the icon and item unchanged.
                collectionManager.addCollection(item, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            item.setCollected(true);
                            iv_collection.image(R.mipmap.icon_jiqiao_collection_yes);

                            $.toast("技巧收藏成功");
                        }
                    }
                });
            }
        });
    }

    /**
     * Every call requests articles with the same "157" argument and no paging value. Later results
     * are appended to the adapter rather than replacing it.
     */
    private void initCard() {
        AppContainer.instance($).getArticleManager().loadArticles("157", new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                $.closeLoading();

                if (apiResult.isSuccess()) {
                    List<ArticleModel> articleModels = apiResult.getData(List.class);

                    // The first successful batch creates the adapter and sets it on the
                    // CardStackView. Later batches go through addDatas plus notifyDataSetChanged
                    // so the stack refreshes with the existing adapter.
                    if (zuoWenAdapter == null) {
                        zuoWenAdapter = new JiqiaoAdapter($.getContext(), articleModels);
                        cv_main.toView(CardStackView.class).setAdapter(zuoWenAdapter);
                    } else {
                        zuoWenAdapter.addDatas(articleModels);
                        zuoWenAdapter.notifyDataSetChanged();
                        $.util().log().debug(TabHomeJiqiaoFragment.class, "addDatas");
                    }

                    // The box holding the cards and buttons becomes visible only after a
                    // successful load; after a failure it keeps its layout visibility.
                    rl_jiqiao_box.visible($.VISIBLE);
                }
            }
        });
    }

    // 初始化卡片布局管理者
    private void initCardLayoutManager() {
        // 创建对象，参数1：上下文；参数2：回调接口的实现类用于监听用户操作行为。
        manager = new CardStackLayoutManager(getContext(), new CardStackListener() {
            @Override
            public void onCardDragging(Direction direction, float ratio) {

            }

            @Override
            public void onCardSwiped(Direction direction) {
                // Every swipe resets the icon to the uncollected image, whatever the next item's
                // collected flag is.
                iv_collection.image(R.mipmap.icon_jiqiao_collection);

                if (zuoWenAdapter != null) {
                    // For example, with 10 items and manager.e() returning 6, currentPos is 7 and
                    // remainCount is 3, so another batch is requested. Values giving 4 or 2 do not
                    // trigger. The test is equality, so each crossing of the threshold asks only
                    // once.
                    int currentPos = manager.e() + 1;
                    int total = zuoWenAdapter.getItemCount();
                    int remainCount = total - currentPos;
                    // 剩余三张卡片时加载下一批
                    if (remainCount == 3) {
                        $.util().log().debug(TabHomeJiqiaoFragment.class, "initCard ");
                        initCard();
                    }
                }
            }

            @Override
            public void onCardRewound() {

            }

            @Override
            public void onCardCanceled() {

            }
        });
        manager.r(3);
        manager.q(6f);
        manager.n(0.95f);
        manager.p(0.3f);
        manager.m(0f);
        manager.o(StackFrom.Bottom);
        manager.l(Direction.g);
        manager.j(true);
        manager.k(true);

        // The manager is attached here, and iv_share, iv_collection and onCardSwiped all read it.
        cv_main.toView(CardStackView.class).setLayoutManager(manager);
    }
}

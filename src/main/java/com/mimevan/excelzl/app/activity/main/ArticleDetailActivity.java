/*
 * Shows one article, identified by an id in the intent extras. onInit records the start of a
 * statistics event, counts a hit and calls load. load fetches the detail model; on success it
 * reveals the page and calls inView, and on failure it shows a toast and finishes. inView fills
 * the header, merges the article body into an HTML template for the web view, and wires the
 * collect and share buttons. updateCollect keeps the collect button in step with the model's
 * collected flag, and onDestroy closes the statistics event.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.api.ArticleManager;
import app.api.AuthManager;
import app.api.CollectionManager;
import app.api.ShareManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.JsBridge;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import callback.ResultCallback;
import max.main.ClickEvent;
import max.main.MaxContext;

public class ArticleDetailActivity extends PermissionBaseActivity {
    /**
     * The intent extra key that every open overload writes and getId reads.
     */
    private static final String KEY_ID = "KEY_ID";
    /**
     * Stays null until load succeeds. inView and both click handlers dereference it, so they must
     * only run after a successful load.
     */
    ArticleModel model;

    Element ivAuthorAvatar, tvAuthorNickname, llCollect, tvCollection, ivCollection, tvReadCount;
    Element wvArticleDetail;
    Element tvUpdateTime, tvTitle;
    Element llShare;
    Element rlMain;
    /**
     * Created in onInit before load starts, so it already exists when the collect handler can
     * first fire.
     */
    CollectionManager collectionManager;

    /**
     * The three overloads differ only in which context builds the intent and starts the activity.
     */
    public static void open(AppBaseActivity context, String id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        context.startActivityAnimate(intent);
    }

    /**
     * Needs no caller activity: it builds the intent from curr_max and starts it through the
     * PermissionBaseActivity that curr_max returns.
     */
    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), ArticleDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    public static void open(MaxContext maxContext, String id) {
        Intent intent = new Intent(maxContext.getContext(), ArticleDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        maxContext.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    /**
     * Returns null if the activity was started without the KEY_ID extra.
     */
    public String getId() {
        return getIntent().getStringExtra(KEY_ID);
    }

    /**
     * Runs from the load callback. If the activity is already closing when the reply arrives, the
     * isFinishing check skips all view updates.
     */
    void inView() {
        if(isFinishing())
            return;

        tvTitle.text(model.getTitle());

        loadAvatar(ivAuthorAvatar, model.getAuthor().getAvatar());
        tvAuthorNickname.text(model.getAuthor().getName());
        tvUpdateTime.text("发布于 " + model.getPublishedTime());

        // The template holds a {CONTENT} placeholder, and the article HTML is substituted into it
        // below.
        String template = AppManager.getInstance(maxContext).loadDetailData();
        String content = model.getContent();

        // For type 5 the title is hidden and each photo is appended to the content as its own
        // paragraph with an image. The URL is HTML-encoded before it goes into the src attribute,
        // and a null URL becomes an empty src. For example, two photos produce two
        // paragraph-and-image blocks followed by one 10px spacer div.
        if(model.getType() == 5) {
            tvTitle.visible(View.GONE);

            if(model.getMore() != null && model.getMore().getPhotos() != null && model.getMore().getPhotos().size() > 0) {
                String photoHtml = "";
                for(ArticleModel.ArticleMoreModel.ArticlePhotoModel photoModel : model.getMore().getPhotos()) {
                    String photoUrl = photoModel.getUrl() == null ? "" : TextUtils.htmlEncode(photoModel.getUrl());
                    photoHtml += "<p style='margin-top:10px;'>" + "<img src='" + photoUrl + "'/>" + "</p>";
                }

                content += photoHtml + "<div style='height:10px;' />";
            }
        } else {
            tvTitle.visible(View.VISIBLE);
        }

        // String.replace substitutes every occurrence of the placeholder with the content string
        // as it stands.
        template = template.replace("{CONTENT}", content);

        wvArticleDetail.webResponsive();
        // The bridge object is exposed to the page's scripts under the name "YP". It is registered
        // before the HTML loads, so the page can call it as soon as it runs.
        wvArticleDetail.webJSInterface(JsBridge.instance(maxContext), "YP");
        wvArticleDetail.webLoadHtml(template);

        tvReadCount.text(model.getHitsStr() + "人阅读");

        llCollect.visible(View.VISIBLE);
        // The click does nothing unless requireLogin returns true. Whether it adds or removes
        // depends on the current collected flag.
        llCollect.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                if(AuthManager.create(maxContext).requireLogin()) {
                    if (!model.isCollected()) {
                        maxContext.openLoading();
                        StatisticsManager.instance(maxContext).recordEvent("301", "点击攻略页面收藏");
                        collectionManager.addCollection(model, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult apiResult) {
                                if (apiResult.isSuccess()) {
                                    // The flag changes only on success. updateCollect,
                                    // closeLoading and the toast still run on failure, so the
                                    // button returns to the real state and the spinner always
                                    // closes.
                                    model.setCollected(true);
                                }

                                updateCollect();
                                maxContext.closeLoading();
                                maxContext.toast(apiResult.getMessage());
                            }
                        });
                    } else {
                        StatisticsManager.instance(maxContext).recordEvent("303", "点击攻略页面移除收藏");
                        maxContext.openLoading();
                        collectionManager.removeCollection(model.getId(), new ResultCallback() {
                            @Override
                            public void onResult(ApiResult apiResult) {
                                if (apiResult.isSuccess()) {
                                    model.setCollected(false);
                                }

                                updateCollect();
                                maxContext.closeLoading();
                                maxContext.toast(apiResult.getMessage());
                            }
                        });
                    }
                }
            }
        });

        // Unlike collecting, sharing is not gated on login here.
        llShare.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                StatisticsManager.instance(maxContext).recordEvent("302", "点击攻略页面分享");
                ShareManager.create(maxContext).shareArticle(model, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        maxContext.toast(apiResult.getMessage());
                    }
                });
            }
        });

        // Sets the initial icon and label of the collect button from the loaded model.
        updateCollect();
    }

    /**
     * Chooses the filled or empty star and its label from model.isCollected. This runs on first
     * render and after every collect or remove reply.
     */
    void updateCollect() {
        if(model.isCollected()) {
            ivCollection.image(R.mipmap.icon_star_collect_full);
            tvCollection.text("已收藏");
        } else {
            tvCollection.text("收藏");
            ivCollection.image(R.mipmap.icon_star_collect);
        }

        //just reload model !!!
        ArticleManager.create(maxContext).loadDetailModel(getId(), true, null);
    }

    /**
     * The loading flag only controls the spinner. On failure the activity finishes, so a user
     * never stays on an empty page, and rlMain is made visible only on success.
     */
    void load(boolean loading) {
        if(loading) {
            openLoading();
        }

        ArticleManager.create(maxContext).loadDetailModel(getId(), true, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                if(loading) {
                    maxContext.closeLoading();
                }

                if (apiResult.isSuccess()) {
                    rlMain.visible(View.VISIBLE);
                    model = apiResult.getData(ArticleModel.class);
                    inView();
                } else {
                    maxContext.toast(apiResult.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the "300" event that onInit starts.
        StatisticsManager.instance(maxContext).recordEventEnd("300", "进入攻略页面");
    }

    @Override
    protected void onInit() {
        collectionManager = CollectionManager.create(maxContext);
        showNavBar("详情", true);
        StatisticsManager.instance(maxContext).recordEventStart("300", "进入攻略页面");
        ArticleManager.create(maxContext).addHit(getId());
        load(true);

        llShare.visible(View.VISIBLE);
    }
}

/*
 * Detail screen for one downloadable resource, opened by id through open(). Each onResume calls
 * loadData, which fetches a ResourceModel for the id, stores it in model, and hands off to inView.
 * inView fills the title, price and VIP texts, wires the download, collect and share handlers
 * through initEvent, and can load the HTML body into the web view. The download handler either
 * buys the resource and reloads, or calls download(). download() opens Excel templates from a
 * local cache after fetching them if needed, and otherwise copies the URL and offers to share it
 * to QQ. Every handler reads the shared model field, so they only work after a load has succeeded.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.JsBridge;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.prop.UserModel;
import com.mimevan.excelzl.model.response.unmix.ResourceModel;

import java.io.File;

import app.api.ArticleManager;
import app.api.AuthManager;
import app.api.CollectionManager;
import app.api.ResourceManager;
import app.api.ShareManager;
import app.api.WalletApi;
import app.model.AppConfig;
import callback.ResultCallback;
import dialog.DialogHelper;
import app.media.FileDownloader;
import files.FileCopier;
import max.main.ClickEvent;

public class ResourceActivity extends PermissionBaseActivity {

    /**
     * Intent extra key that open() writes and getId() reads back; both sides must use this same
     * constant.
     */
    private static final String KEY_ID = "KEY_ID";
    Element rlDownload;
    Element tvCollection;
    Element ivCollection;
    Element tvDownload;
    Element tvTitle;
    Element tvUserNickname;
    Element tvDownloadCount;
    Element tvConsume;
    Element tvKtVip;
    Element llCollect;
    Element wvResourceDetail;
    Element llShare;

    /**
     * Stays null until the first successful loadData and is replaced on every later load; the
     * handlers read the field at click time, so they see the latest model.
     */
    ResourceModel model;

    CollectionManager collectionManager;

    /**
     * Starts false so the first onResume shows the loading indicator, loadData(true, false);
     * loadData sets it true, so later resumes refresh silently with loadData(false, false).
     */
    boolean isLoad = false;

    /**
     * Launches from whatever curr_max currently holds, which must resolve to a
     * PermissionBaseActivity for startActivityAnimate to be available.
     */
    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), ResourceActivity.class);
        intent.putExtra(KEY_ID, id);
        curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    /**
     * Opens the VIP page only when requireLogin returns true; inView calls this on every load for
     * either VIP hint text.
     */
    void bindVipEvent() {
        tvKtVip.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                if(AuthManager.create(maxContext).requireLogin()) {
                    VipActivity.open();
                }
            }
        });
    }

    /**
     * Templates go through a local file cache and SpreadEditActivity. Other resources only get
     * their URL put on the clipboard, with an offer to share it to QQ.
     */
    public void download() {
        String url = model.getFileUrl();
        if (model.isExcelTemplate()) {
            String cache_path = maxContext.getContext().getExternalFilesDir("").getPath();
            cache_path = cache_path + "/excel_template";
            // Takes the text after the last '/', so a URL ending in ".../docs/report.xlsx" caches
            // as excel_template/report.xlsx; a URL with no '/' gives lastIndexOf -1, so the whole
            // URL becomes the name.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(cache_path);

            // mkdir creates only this last directory, which sits directly under the app's external
            // files directory.
            if(!file.exists()){
                file.mkdir();
            }

            final String cache_file_full_name = cache_path + "/" + fileName;

            File cache_file = new File(cache_file_full_name);
            // A file left by an earlier download is reused as-is: the hit and event are recorded
            // and the editor opens without any network call.
            if(cache_file.exists()) {
                StatisticsManager.instance(maxContext).recordEvent("4011", "打开模板");

                ArticleManager.create(maxContext).addHit(getId());
                SpreadEditActivity.open(maxContext, true, cache_file_full_name, model.getTitle());
                return;
            }

            maxContext.openLoading();
            // On success the editor opens cache_file_full_name rather than a path reported by the
            // downloader, so this relative path must resolve to that same file.
            FileDownloader.create(maxContext).download(url, "excel_template/" + fileName, new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    maxContext.closeLoading();

                    // The loading indicator is already closed on both branches; on failure the
                    // partial cache file is removed so the next tap does not treat it as a cached
                    // hit.
                    if (!apiResult.isSuccess()) {
                        cache_file.delete();
                        maxContext.toast(apiResult.getMessage());
                        return;
                    }

                    ArticleManager.create(maxContext).addHit(getId());

                    StatisticsManager.instance(maxContext).recordEvent("4011", "打开模板");

                    SpreadEditActivity.open(maxContext, true, cache_file_full_name, model.getTitle());
                }
            });

        } else {
            // The hit is counted before the dialog, so it is recorded whether the user shares to
            // QQ or picks the second button, whose listener does nothing.
            maxContext.clipboardText(url);

            ArticleManager.create(maxContext).addHit(getId());

            maxContext.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {
                    FileCopier.shareToQq(maxContext.getContext(), url);
                }
            }, new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });
        }
    }

    /**
     * Read fresh from the launching intent on each call; it is null if the activity was started
     * without open().
     */
    public String getId() {
        return getIntent().getStringExtra(KEY_ID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the timed event that onInit opens with the same id "200".
        StatisticsManager.instance(maxContext).recordEventEnd("200", "进入秘籍页面");
    }

    @Override
    protected void onInit() {
        // From API 28, processes other than the main one cannot share the WebView data directory.
        // A non-main process therefore gets its own suffix, set here in onInit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        collectionManager = CollectionManager.create(maxContext);

        showNavBar(maxContext.stringResId(R.string.resource_detail_title), true);

        StatisticsManager.instance(maxContext).recordEventStart("200", "进入秘籍页面");

        // Share is shown at once; collect becomes visible only in initEvent, after the model has
        // loaded.
        llShare.visible(View.VISIBLE);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_resource;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes price, VIP and collect state after returning from
        // pages such as VIP or login; auto-download is never requested from here.
        loadData(!isLoad, false);
    }

    /**
     * Reflects model.isCollected in both the star icon and the label; it runs after each collect
     * result and each load.
     */
    void updateCollect() {
        if(model.isCollected()) {
            ivCollection.image(R.mipmap.icon_star_collect_full);
            tvCollection.text("已收藏");
        } else {
            tvCollection.text("收藏");
            ivCollection.image(R.mipmap.icon_star_collect);
        }
    }

    /**
     * Runs from inView after every successful load, because every handler here dereferences model.
     */
    void initEvent() {
        rlDownload.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                StatisticsManager.instance(maxContext).recordEvent("203", "点击秘籍页面下载");

                // Fetched before the login check and may be null; it is used only in the free
                // branch below.
                AppConfig config = AppManager.getInstance(maxContext).getCachedConfig();

                if(!AuthManager.create(maxContext).requireLogin()) {
                    return;
                }

                // Paid resource: the VIP and non-VIP branches show the same confirm and call
                // buyPost. On success loadData(true, false) refetches the model, so the button
                // switches to the bought state. The user must tap again to download, because
                // isAutoDownload is false.
                if(model.isNeedConsumeResource()) {
                    UserModel userModel = AuthManager.create(maxContext).getUser();
                    if(userModel.isVip()) {
                        maxContext.confirm("需要消耗" + model.getExtend().getFinalConsumeCoin() + "个学习币，确定要购买吗？", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick() {
                                maxContext.openLoading();
                                WalletApi.create(maxContext).buyPost(model.getId(), new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult apiResult) {
                                        if(apiResult.isSuccess()) {
                                            StatisticsManager.instance(maxContext).recordEvent("204", "成功消耗资源币下载秘籍");

                                            loadData(true, false);
                                            return;
                                        }

                                        // Only the failure path closes the indicator here; on
                                        // success loadData's own callback closes it.
                                        maxContext.closeLoading();

                                        maxContext.toast(apiResult.getMessage());
                                    }
                                });
                            }
                        }, null);
                    } else {
                        maxContext.confirm("需要消耗" + model.getExtend().getFinalConsumeCoin() + "个学习币，确定要购买吗？",new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick() {
                                maxContext.openLoading();
                                WalletApi.create(maxContext).buyPost(model.getId(), new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult apiResult) {
                                        if(apiResult.isSuccess()) {
                                            StatisticsManager.instance(maxContext).recordEvent("204", "成功消耗资源币下载秘籍");
                                            loadData(true, false);
                                            return;
                                        }

                                        maxContext.closeLoading();

                                        maxContext.toast(apiResult.getMessage());
                                    }
                                });
                            }
                        },null);
                    }
                } else {
                    // A download is counted against the cached config only when consumeResource is
                    // exactly 0. A resource that needed no purchase now but has a non-zero
                    // consumeResource skips the count.
                    if(model.getExtend().getConsumeResource() == 0) {
                        if (config != null) {
                            config.recordDownload();
                        }
                    }

                    download();
                }
            }
        });

        llCollect.visible(View.VISIBLE);
        llCollect.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                // 更新收藏
                updateCollect();

                AuthManager authManager = AuthManager.create(maxContext);
                if(!authManager.requireLogin()) {
                    return;
                }

                maxContext.openLoading();

                // The branch depends on the current state, and model.setCollected flips only when
                // the server reports success. On failure updateCollect redraws the unchanged
                // state.
                if(!model.isCollected()) {
                    StatisticsManager.instance(maxContext).recordEvent("201", "点击秘籍页面收藏");
                    collectionManager.addCollection(model, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult apiResult) {
                            if (apiResult.isSuccess()) {
                                model.setCollected(true);
                            }

                            updateCollect();

                            maxContext.closeLoading();
                            maxContext.toast(apiResult.getMessage());
                        }
                    });
                } else {
                    StatisticsManager.instance(maxContext).recordEvent("205", "点击秘籍页面移除收藏");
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
        });

        llShare.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                StatisticsManager.instance(maxContext).recordEvent("202", "点击秘籍页面分享");
                ShareManager.create(maxContext).shareArticle(model, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        maxContext.toast(apiResult.getMessage());
                    }
                });
            }
        });
    }

    void inView(boolean refreshWeb) {
        // The load callback can arrive after the activity has begun finishing; this avoids writing
        // to views that are going away.
        if(isFinishing()) {
            return;
        }

        tvTitle.text(model.getTitle());

        updateCollect();

        if(model.getAuthor() != null) {
            tvUserNickname.text(model.getAuthor().getName());
        }

        AppConfig config = AppManager.getInstance(maxContext).getCachedConfig();

        // 设置下载量
        tvDownloadCount.text(model.getHitsStr() + "人下载");

        // Both branches make the download row visible. Only the price text and the button label
        // differ: the coin price to buy, or "open template" or "download" once no purchase is
        // needed.
        if(model.isNeedConsumeResource()) {
            tvConsume.text(model.getExtend().getFinalConsumeCoin() + "学习币");
            rlDownload.visible(View.VISIBLE);
            tvDownload.text(model.getExtend().getFinalConsumeCoin() + "学习币购买资源");
        } else {
            tvConsume.text("已购买");
            tvDownload.text(model.isExcelTemplate() ? "打开模板" : "下载资源");
            rlDownload.visible(View.VISIBLE);
        }

        tvKtVip.visible(View.VISIBLE);

        // 免费
        if (!model.isNeedConsumeResource()) {
            // The VIP hint is hidden when nothing needs buying, but its text and click handler are
            // still set below.
            tvKtVip.visible(View.GONE);
        }

        // A VIP cost field of 0 selects the "free with VIP" hint. Otherwise the text depends on
        // whether the user is a VIP, and getUser may be null here.
        if(model.getExtend().getVipConsumeResource() == 0) {
            tvKtVip.text("开通超级VIP后免费下载 >");

            bindVipEvent();
        } else {
            UserModel userModel = AuthManager.create(maxContext).getUser();
            if(userModel != null && userModel.isVip()) {
                if(model.isNeedConsumeResource()) {
                    // Shows the VIP price with the regular price struck through and smaller. VIP
                    // price 5 and regular 10 render as "5学习币" followed by a small struck "10学习币".
                    tvConsume.text(Html.fromHtml(model.getExtend().getVipConsumeCoin() + "学习币 <strike><small>" + model.getExtend().getConsumeCoin() + "学习币</small></strike>"));
                } else {
                    tvConsume.text("已购买");
                }

                tvKtVip.text("已开通VIP 享受特惠价");
            } else {
                // This price comes from model.getVipConsumeCoin(), not from the extend object used
                // elsewhere.
                tvKtVip.text("开通超级VIP后仅需" + model.getVipConsumeCoin() + "学习币 >");

                bindVipEvent();
            }
        }

        initEvent();

        // The web body reloads only when the result asks for it. The {CONTENT} placeholder in the
        // shared template is replaced with the resource HTML, and JsBridge is exposed to page
        // scripts under the name "YP".
        if(refreshWeb) {
            String template = AppManager.getInstance(maxContext).loadDetailData();
            template = template.replace("{CONTENT}", model.getContent());
            wvResourceDetail.webResponsive();
            wvResourceDetail.webJSInterface(JsBridge.instance(maxContext), "YP");
            wvResourceDetail.webLoadHtml(template);
        }
    }

    /**
     * showLoad controls both opening and closing the indicator. isLoad is set before the request
     * returns, so a resume during a slow first load does not show a second indicator.
     */
    void loadData(boolean showLoad, boolean isAutoDownload) {
        if(showLoad) {
            maxContext.openLoading();
        }

        isLoad = true;

        ResourceManager.create(maxContext).loadResource(getId(), true, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                if(showLoad) {
                    maxContext.closeLoading();
                }

                if(apiResult.isSuccess()) {
                    // setMax gives the new model the activity's context before inView and download
                    // use it.
                    model = apiResult.getData(ResourceModel.class);
                    model.setMax(maxContext);

                    boolean refreshWeb = apiResult.shouldRefreshWeb();

                    inView(refreshWeb);

                    if(isAutoDownload) {
                        download();
                    }
                } else {
                    // A failed load closes the screen, since no handler can work without a model.
                    maxContext.toast(apiResult.getMessage());
                    finish();
                }
            }
        });
    }
}

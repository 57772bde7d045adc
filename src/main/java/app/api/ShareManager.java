/*
 * Builds and shows OnekeyShare dialogs for articles, content items, bitmaps and server-defined
 * share cards, and fetches the share data those cards need. A server-defined share runs
 * fetchShareInfo, then shareWithImage, which may download an image before applyShareInfo fills the
 * dialog and shows it. Article and content shares answer the caller through listener classes that
 * first report a task. The other dialogs answer the caller from an inline listener. The lesson and
 * jiqiao share lookups fail immediately when no user is logged in.
 */
package app.api;

import android.graphics.Bitmap;

import app.media.FileDownloader;

import app.model.ContentItem;
import app.model.ShareInfo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.prop.UserModel;
import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;

import callback.ResultCallback;

import java.util.HashMap;

public class ShareManager extends BaseManager {
    public ShareManager(MaxContext maxContext) {
        super(maxContext);
    }

    /**
     * create and instance both build a fresh manager on every call; no instance is kept between
     * calls.
     */
    public static ShareManager create(MaxContext maxContext) {
        return new ShareManager(maxContext);
    }

    public static ShareManager instance(MaxContext maxContext) {
        return new ShareManager(maxContext);
    }

    /**
     * The detail URL is both the title link and the share link, and the excerpt fills both the
     * text and the comment. The preview image is a fixed remote address.
     */
    public void shareArticle(ArticleModel model, ResultCallback callback) {

        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(model.getTitle());
        oks.setTitleUrl(model.getDetailUrl());
        oks.setUrl(model.getDetailUrl());
        oks.setText(model.getExcerpt());
        oks.setCallback(new ArticleShareCallback(this, callback));
        oks.setImageUrl("http://res.app-cdn.example/upload/20220401/514604616ddeaf3265492b2370476720.png");
        oks.setComment(model.getExcerpt());

        oks.show(maxContext.getContext());
    }

    public void shareApp(ResultCallback callback) {
        shareByType("app", callback);
    }

    public void shareInvite(ResultCallback callback) {
        shareByType("invate", callback);
    }

    /**
     * Shares a locally rendered image with fixed text and empty links. A completed share answers
     * the caller directly and sends no task, unlike shareArticle.
     */
    public void shareBitmap(Bitmap bitmap, ResultCallback callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("我使用Excel电子表格手机版做了一个表格！");
        oks.setTitleUrl("");
        oks.setUrl("");
        oks.setText("我使用Excel电子表格手机版做了一个表格！");
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                callBackSuccess(callback, "分享成功！");
            }


            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                callBackError(callback, "分享出错");
            }


            @Override
            public void onCancel(Platform platform, int i) {
                callBackError(callback, "取消分享");
            }
        });
        oks.setImageData(bitmap);
        oks.setComment("我使用Excel电子表格手机版做了一个表格！");
        oks.show(maxContext.getContext());
    }

    /**
     * When an image URL is present, the dialog is filled and shown only inside the download
     * callback, so in that case the caller's answer always arrives asynchronously.
     */
    public void shareWithImage(ShareInfo shareInfo, ResultCallback callback) {
        final OnekeyShare oks = new OnekeyShare();

        // download the share image first when one is set
        if (maxContext.util().str().isNotEmpty(shareInfo.getImageUrl())) {
            final String dir = maxContext.getContext().getExternalFilesDir("").getPath();
            // The name is built from the MD5 of the image URL, so the same URL always maps to the
            // same local file name.
            final String fileName = "/share_img_" + maxContext.util().crypto().md5(shareInfo.getImageUrl()) + ".jpg";
            FileDownloader.create(maxContext).download(shareInfo.getImageUrl(), fileName, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // The bitmap is loaded from dir plus fileName whatever the download result
                    // reports, then applyShareInfo runs.
                    Bitmap bitmap = maxContext.util().image().loadBitmap(dir + fileName);
                    oks.setImageData(bitmap);
                    applyShareInfo(oks, shareInfo, callback);
                }
            });
        } else {
            applyShareInfo(oks, shareInfo, callback);
        }
    }

    void applyShareInfo(OnekeyShare oks, ShareInfo shareInfo, ResultCallback callback) {
        oks.setTitle(shareInfo.getTitle());
        String url = shareInfo.getUrl();
        // For a logged-in user the link passes through UserAccountManager.resolveUrl. A logged-out
        // user gets the URL exactly as the share info holds it.
        if (AuthManager.create(maxContext).getUser() != null) {
            url = UserAccountManager.create(maxContext).resolveUrl(shareInfo.getUrl());
        }
        // A null link leaves both the title link and the share link unset.
        if (url != null) {
            oks.setTitleUrl(url);
            oks.setUrl(url);
        }
        oks.setText(shareInfo.getText());
        oks.setTitle(shareInfo.getTitle());
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                callBackSuccess(callback, "分享成功！");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                callBackError(callback, "分享出错");
            }
            @Override
            public void onCancel(Platform platform, int i) {
                callBackError(callback, "取消分享");
            }
        });

        oks.show(maxContext.getContext());
    }

    public void shareByType(String type, ResultCallback callback) {
        // The loading indicator is closed first in both branches, so it is off before the share
        // dialog or the error reaches the caller.
        maxContext.openLoading();
        fetchShareInfo(type, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    maxContext.closeLoading();
                    ShareInfo shareInfo = result.getData(ShareInfo.class);
                    shareWithImage(shareInfo, callback);

                } else {
                    maxContext.closeLoading();
                    callBackError(callback);
                }

            }
        });
    }

    public void shareContent(ContentItem item, ResultCallback callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(item.getTitle());
        // uid stays an empty string for a logged-out user, so the share link carries an empty uid
        // parameter. Only logged-in users have the share reported to the server.
        UserModel currentUser = AuthManager.create(maxContext).getUser();
        String uid = "";
        if (currentUser != null) {
            uid = currentUser.getId();
            // The report's result goes to an empty callback, so a failed report never affects the
            // share dialog.
            reportJiqiaoShare(item.getId(), new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {}
            });
        }
        String shareUrl = maxContext.util().str().format("http://www.app-site.example/web/index/share_jiqiao?uid={0}&pid={1}", uid, item.getId());
        oks.setTitleUrl(shareUrl);
        oks.setUrl(shareUrl);
        oks.setText(item.getExcerpt());
        oks.setCallback(new PostShareCallback(this, callback));
        oks.setImageUrl(item.getVideoImage());
        oks.setComment(item.getExcerpt());

        oks.show(maxContext.getContext());
    }

    /**
     * Reports a share of the given post and maps the authenticated reply to success, or to an
     * error carrying the server's message.
     */
    public void reportJiqiaoShare(String postId, ResultCallback callback) {
        authGet(AppManager.create(maxContext).buildUrl("main/share/share_jiqiao?token={TOKEN}&post_id={0}", postId), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    callBackSuccess(callback);
                } else {
                    callBackError(callback, result.getMessage());
                }

            }
        });
    }

    public void fetchShareInfo(String type, ResultCallback callback) {

        UserModel userModel = AuthManager.create(maxContext).getUser();
        // A logged-out user is requested with uid 0 and a logged-in user with their own id. For
        // example, user 15 asking for "app" sends uid=15 and type=app.
        final String defaultUrl = AppManager.create(maxContext).buildUrl("main/share/get_share_info?uid={0}&type={1}", 0, type);
        String url = userModel == null ? defaultUrl : AppManager.create(maxContext).buildUrl("main/share/get_share_info?uid={0}&type={1}", userModel.getId(), type);
        // A network failure gives a plain error; a received response is parsed into ShareInfo by
        // responseResult.
        decryptGet(url, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                responseResult(callback, ShareInfo.class, response);
            }
        });
    }

    /**
     * Needs a logged-in user; otherwise the callback fails at once with a not-logged-in message
     * and no request is sent. The reply is parsed into ShareInfo by responseAuthResult.
     */
    public void fetchLessonShare(int lessonId, ResultCallback callback) {

        if (AuthManager.create(maxContext).getUser() != null) {
            String url = AppManager.create(maxContext).buildUrl("main/share/get_lesson_share_info?token={TOKEN}&post_id={0}", lessonId);
            authGet(url, new ResultCallback() {
                @Override
                public void onResult(final ApiResult result) {
                    responseAuthResult(callback, ShareInfo.class, result);
                }
            }

            );
        } else {
            callBackError(callback, "你还没有登录！");
        }
    }

    /**
     * Uses the same login check and parsing as fetchLessonShare but calls the jiqiao endpoint. The
     * parameter named lessonId is sent as post_id.
     */
    public void fetchJiqiaoShare(int lessonId, ResultCallback callback) {

        if (AuthManager.create(maxContext).getUser() != null) {
            String url = AppManager.create(maxContext).buildUrl("main/share/get_jiqiao_share_info?token={TOKEN}&post_id={0}", lessonId);
            authGet(url, new ResultCallback() {
                @Override
                public void onResult(final ApiResult result) {
                    responseAuthResult(callback, ShareInfo.class, result);
                }
            }

            );
        } else {
            callBackError(callback, "你还没有登录！");
        }
    }
}

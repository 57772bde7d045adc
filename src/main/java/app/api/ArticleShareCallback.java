/*
 * Handles the outcome of an article share dialog. A completed share sends the "share_article" task
 * through TaskManager and leaves the caller's answer to ArticleShareRewardCallback. Errors and
 * cancels fail the caller's callback at once.
 */
package app.api;

import callback.ResultCallback;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ArticleShareCallback implements PlatformActionListener {
    final ShareManager shareManager;
    final ResultCallback callback;

    ArticleShareCallback(ShareManager shareManager, ResultCallback callback) {
        this.shareManager = shareManager;
        this.callback = callback;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        // The caller's callback is not answered here; ArticleShareRewardCallback answers it after
        // the task request returns.
        TaskManager.create(shareManager.maxContext).doTask("share_article", new ArticleShareRewardCallback(this));
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        shareManager.callBackError(callback, "分享出错");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        shareManager.callBackError(callback, "取消分享");
    }
}

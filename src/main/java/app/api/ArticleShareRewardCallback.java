/*
 * Gives the article share's caller its final answer after the task reply. Both branches report
 * success because the share itself already finished; only the wording changes with the task
 * result.
 */
package app.api;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class ArticleShareRewardCallback implements ResultCallback {

    final ArticleShareCallback outer;

    ArticleShareRewardCallback(ArticleShareCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(ApiResult result) {
        if (result.isSuccess()) {
            outer.shareManager.callBackSuccess(outer.callback, "分享成功，学习币已奉上，请查收！");
        } else {
            outer.shareManager.callBackSuccess(outer.callback, "分享成功！");
        }
    }
}

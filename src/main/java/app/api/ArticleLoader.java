/*
 * Fetches one article's detail as a ContentItem and can first deliver a locally stored copy
 * through the callback before the network result. Signed-in users go through authGet with a URL
 * carrying a {TOKEN} placeholder, and others go through decryptGet with a plain URL. Only the
 * signed-out branch stores the fresh body. Because of the cache step, the same callback can be
 * called twice: once from the cache lookup, then again when the request finishes with fresh data
 * or an error.
 */
package app.api;

import callback.ResultCallback;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import app.model.ContentItem;
import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;
import network.ApiResponse;

public class ArticleLoader extends BaseManager {

    public ArticleLoader(MaxContext context) {
        super(context);
    }

    public static ArticleLoader create(MaxContext context) {
        return new ArticleLoader(context);
    }

    /**
     * Always enables the cache step.
     */
    public void loadArticle(String articleId, ResultCallback resultCallback) {
        loadArticleWithCache(articleId, true, resultCallback);
    }

    public void loadArticleWithCache(String articleId, boolean loadCache, ResultCallback callback) {
        AppManager appManager = AppManager.instance(context);

        // {0}, {1} and {2} are filled with the article id, app version and channel name. In the
        // signed-out branch this string is also the key for the cache lookup and store.
        String url = AppManager.instance(context).getApiUrl("main/article/detail?id={0}&version={1}&channel={2}&app=1", articleId, context.appVersion(), appManager.getChannelName());

        boolean authenticated = AuthManager.create(context).isAuthenticated();
        if( authenticated ) {
            // Same query plus a {TOKEN} placeholder. This string serves both as the authGet URL
            // and as the key for the cache lookup below.
            String token = AppManager.instance(context).getApiUrl("main/article/detail?id={0}&token={TOKEN}&version={1}&channel={2}&app=1", articleId, context.appVersion(), appManager.getChannelName());
            boolean hasCache = false;
            // Deliver the cached copy first, then refresh from the server
            if( loadCache ) {
                String data = context.prop(token, String.class);
                // A missing or empty stored body, or one whose parsed response is not ok, leaves
                // hasCache false, so the network result becomes the first delivery.
                if( context.util().str().isNotEmpty(data) ) {
                    ApiResponse response = ApiResponse.parse(context, data);
                    if( response.isOk() ) {
                        hasCache = true;
                        callBackSuccessResult(callback, response.getData(ContentItem.class), true);
                    }
                }
            }
            // Copied into an effectively final local so the anonymous callback can capture it.
            boolean finalHasCache = hasCache;

            authGet(token, true, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if( result.isSuccess() ) {
                        ApiResponse response = result.getResponse(ApiResponse.class);
                        if( response.isOk() ) {
                            ContentItem data = response.getData(ContentItem.class);
                            // The third argument is true only when no cached copy went out. For
                            // example, loadCache false or an empty cache gives true, and a cache
                            // hit gives false.
                            callBackSuccessResult(callback, data, !finalHasCache);
                        }else{
                            callBackError(callback, response.getMessage());
                        }
                    }else{
                        callBackError(callback, result.getErrorMessage());
                    }
                }
            });
        }else {
            boolean hasCache = false;
            if( loadCache ) {
                String data = context.prop(url, String.class);
                if( context.util().str().isNotEmpty(data) ) {
                    ApiResponse response = ApiResponse.parse(context, data);
                    if( response.isOk() ) {
                        hasCache = true;
                        callBackSuccessResult(callback, response.getData(ContentItem.class), true);
                    }
                }
            }
            boolean finalHasCache = hasCache;
            decryptGet(url, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    ApiResponse apiResponse = ApiResponse.parse(context, response.getBody());
                    if( apiResponse.isOk() ) {
                        // Cache the raw body under the request url
                        context.prop(url, response.getBody());
                        callBackSuccessResult(callback, apiResponse.getData(ContentItem.class), !finalHasCache);
                    }else{
                        callBackError(callback, apiResponse.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpResponse response) {
                    // Transport failures report no message, unlike server-side errors, which pass
                    // the response message.
                    callBackError(callback);
                }
            });
        }
    }

}

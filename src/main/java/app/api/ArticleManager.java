/*
 * Wraps the article endpoints. Each method builds a URL through AppManager.getApiUrl and sends a
 * request through BaseManager helpers, then reports the parsed result to a ResultCallback. Several
 * loaders may first answer the callback from a locally cached response, so that callback can run
 * twice: once from cache and once from the network. Those loaders pass the negated result of the
 * cache lookup along with the network result. Some methods store the raw successful body with
 * maxContext.prop under the request URL.
 */
package app.api;

import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

import entity.Category;
import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;
import callback.ResultCallback;
import network.ApiResponse;

/**
 * Holds no state beyond the MaxContext given to BaseManager, so create can return a fresh instance
 * for every call.
 */
public class ArticleManager extends BaseManager {
    public ArticleManager(MaxContext maxContext) {
        super(maxContext);
    }

    public static  ArticleManager create(MaxContext maxContext) {
        return new ArticleManager(maxContext);
    }

    /**
     * Both callbacks are empty, so the caller gets no result and failures are silently dropped.
     */
    public void addHit(String id) {
        String url = AppManager.getInstance(maxContext).getApiUrl("main/article/add_hit?id={0}", id);

        decryptGet(url, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {

            }

            @Override
            public void onError(HttpResponse response) {

            }
        });

    }

    /**
     * Delegates with optimum set to true, so a cached category list can reach the callback before
     * the network result.
     */
    public void loadCategorys(String pid, ResultCallback callback) {
        loadCategorysWithCache(pid, true, callback);
    }

    public void loadCategorysWithCache(String pid, boolean optimum, ResultCallback callback) {
        // The URL takes pid, the app version and the channel name as {0} to {2}, and app=1 is
        // fixed.
        String url = AppManager.getInstance(maxContext).getApiUrl("main/article/categorys?pid={0}&version={1}&channel={2}&app=1", pid, maxContext.appVersion(), AppManager.getInstance(maxContext).getChannelName());

        boolean cache = false;

        // When optimum is false, no cache lookup happens and cache stays false.
        if(optimum) {
            cache = responseCacheResultList(callback, Category.class, url);
        }

        // The value is copied into a final local because the anonymous HttpCallback can only
        // capture effectively final variables, and cache is reassigned above.
        boolean finalCache = cache;
        decryptGet(url, new HttpCallback() {
            @Override
            public void onError(HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Parsing and delivery are left to responseResultList, which receives the URL and
                // the lookup result as well as the response.
                responseResultList(callback, Category.class, url, finalCache, response);
            }
        });
    }

    /**
     * model is the class the data payload is converted to. auth only decides whether a cached copy
     * is read first, while the request path depends on whether the user is logged in right now.
     */
    public void loadDetail(String id, boolean auth, Class model, ResultCallback callback) {
        String url = AppManager.getInstance(maxContext).getApiUrl("main/article/detail?id={0}&version={1}&channel={2}&app=1", id, maxContext.appVersion(), AppManager.getInstance(maxContext).getChannelName());

        // Logged-in users call the same endpoint with an extra token placeholder, so the cache
        // lookup in this branch uses authUrl rather than url.
        if(AuthManager.create(maxContext).isAuthenticated()) {
            String authUrl = AppManager.getInstance(maxContext).getApiUrl("main/article/detail?id={0}&token={TOKEN}&version={1}&channel={2}&app=1", id, maxContext.appVersion(), AppManager.getInstance(maxContext).getChannelName());

            boolean cache = false;

            if(auth) {
                cache = responseCacheResult(callback, model, authUrl);
            }

            boolean finalCache = cache;
            // Failures are checked at two levels. The outer isSuccess covers the request itself
            // and the inner ApiResponse.isSuccess covers the server's status, and each failure
            // reports its own message.
            authGet(authUrl, true, new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    if(apiResult.isSuccess()) {
                        ApiResponse apiResponse = apiResult.getResponse(ApiResponse.class);

                        if(apiResponse.isSuccess()) {
                            // The last argument is true only when no cached result was delivered.
                            // For example, a cache hit sets finalCache to true and passes false
                            // here.
                            callBackSuccessResult(callback, apiResponse.getData(model), !finalCache);
                        }
                        else {
                            callBackError(callback, apiResponse.getMessage());
                        }
                    }
                    else {
                        callBackError(callback, apiResult.getMessage());
                    }
                }
            });
        }
        else {
            boolean cache = false;

            if(auth) {
                cache = responseCacheResult(callback, model, url);
            }

            boolean finalCache1 = cache;
            decryptGet(url, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    // The body is parsed here rather than in a base-class helper, because this
                    // branch stores the body itself.
                    ApiResponse apiResponse = ApiResponse.parse(maxContext, response.getBody());

                    if(apiResponse.isSuccess()) {
                        // The body is written only in the success branch, so this method never
                        // stores an error response.
                        maxContext.prop(url, response.getBody());

                        callBackSuccessResult(callback, apiResponse.getData(model), !finalCache1);
                    }
                    else {
                        callBackError(callback, apiResponse.getMessage());
                    }
                }

                @Override
                public void onError(HttpResponse response) {
                    callBackError(callback);
                }
            });
        }
    }

    /**
     * Fixes the payload type of loadDetail to ArticleModel.
     */
    public void loadDetailModel(String id, boolean auth, ResultCallback callback) {
        loadDetail(id, auth, ArticleModel.class, callback);
    }

    /**
     * Only page 1 is cached. It is read before the request and rewritten on success, so the first
     * page can reach the callback twice, while later pages come only from the network.
     */
    public void loadHomeList(String cates, int page, int pageSize, ResultCallback callback) {
        String url = AppManager.getInstance(maxContext).getApiUrl("main/article/app_home_list?page={0}&pageSize={1}&cates={2}", page, pageSize, cates);

        if(page==1) {
            // A cache miss only skips the early callback, and the network request below runs
            // either way.
            ApiResponse apiResponse = ApiResponse.readCache(maxContext, url);

            if(apiResponse.isSuccess()) {
                callBackSuccessResult(callback, apiResponse.getList(ArticleModel.class));
            }
        }

        decryptGet(url, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ApiResponse apiResponse = ApiResponse.parse(maxContext, response.getBody());

                if(apiResponse.isSuccess()) {
                    if(page==1) {
                        maxContext.prop(url, response.getBody());
                    }

                    // No cache flag is passed here, unlike the other loaders in this class.
                    callBackSuccessResult(callback, apiResponse.getList(ArticleModel.class));
                }
                else
                {
                    callBackError(callback, apiResponse.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                callBackError(callback);
            }
        });
    }

    public void loadRecommend(String cates, String type, ResultCallback callback) {
        // limit is fixed at 100, and type and cates fill the two placeholders.
        String url = AppManager.getInstance(maxContext).getApiUrl("main/article/app_home_recommend?limit=100&type={0}&cates={1}", type, cates);

        // The cache lookup always runs here, because this loader has no flag to skip it.
        boolean cache = responseCacheResultList(callback, ArticleModel.class, url);

        decryptGet(url, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ApiResponse apiResponse = ApiResponse.parse(maxContext, response.getBody());

                if(apiResponse.isSuccess()) {
                    // The body is stored through ApiResponse.saveCache instead of maxContext.prop.
                    apiResponse.saveCache(url);

                    callBackSuccessResult(callback, apiResponse.getList(ArticleModel.class), !cache);
                }
                else {
                    callBackError(callback, apiResponse.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                callBackError(callback);
            }
        });
    }

    /**
     * isCache controls only the early cached delivery, and the network body is stored either way.
     */
    public void loadList(int page, int pageSize, String value, String cate, int type, boolean isCache, ResultCallback callback) {
        String valueEncode = value;

        // A null search value becomes an empty string before it is formatted into the key
        // parameter.
        if(value==null) {
            valueEncode = "";
        }

        String url = AppManager.getInstance(maxContext).getApiUrl("main/article/get_list?page={0}&pageSize={1}&cates={2}&type={3}&key={4}", page, pageSize, cate, type ,valueEncode);

        boolean cache = false;
        if(isCache) {
            cache = responseCacheResultList(callback, ArticleModel.class, url);
        }

        boolean finalCache = cache;
        decryptGet(url, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ApiResponse apiResponse = ApiResponse.parse(maxContext, response.getBody());

                if(apiResponse.isSuccess()) {
                    maxContext.prop(url, response.getBody());

                    callBackSuccessResult(callback, apiResponse.getList(ArticleModel.class), !finalCache);
                }
                else {
                    callBackError(callback, apiResponse.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                callBackError(callback);
            }
        });
    }
}

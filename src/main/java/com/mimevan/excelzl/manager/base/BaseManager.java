/*
 * Shared request and reply plumbing for the app's managers. Requests go out through the MaxContext
 * given to the constructor, either as they are or through authRequest, which first gets a valid
 * token from AuthManager. Reply bodies are parsed into ApiResponse and turned into ApiResult
 * objects by the respond and responseAuth helpers, which also write and read the response cache
 * held in MaxContext props. Every outcome reaches the caller through callBack, and each response
 * helper calls back at most once per reply.
 */
package com.mimevan.excelzl.manager.base;

import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.AppPropManager;
import com.mimevan.excelzl.model.prop.UserAuthModel;

import java.util.List;
import java.util.Map;

import app.api.AuthManager;
import callback.ResultCallback;
import max.main.MaxContext;
import max.main.manager.HttpManager;
import network.ApiResponse;

/**
 * Base of the app's managers: plain and token-carrying requests to the server, parsing of the
 * {code, message, data} replies, the response cache, and the ResultCallback helpers. All
 * callback helpers accept a null callback.
 */
public class BaseManager {

    /**
     * All three name the same MaxContext. They stay null with the no-arg constructor, so a
     * subclass using it must set maxContext before any request or cache method runs.
     */
    public MaxContext max;
    public MaxContext maxContext;
    public MaxContext context;
    public AppManager appManager;

    public BaseManager() {
    }

    public BaseManager(MaxContext maxContext) {
        this.max = maxContext;
        this.maxContext = maxContext;
        this.context = maxContext;
        this.appManager = AppManager.newInstance(maxContext);
    }

    /**
     * Sends the URL through maxContext.get unchanged. The listener overload below wraps the
     * listener in ListenerCallback so both kinds of caller share this path.
     */
    public void decryptGet(String url, HttpManager.HttpCallback callback) {
        maxContext.get(url, callback);
    }

    public void decryptGet(String url, HttpManager.HttpListener listener) {
        decryptGet(url, new ListenerCallback(listener));
    }

    public void decryptPost(String url, Map params, HttpManager.HttpCallback callback) {
        maxContext.post(url, params, callback);
    }

    public void decryptPost(String url, Map params, HttpManager.HttpListener listener) {
        decryptPost(url, params, new ListenerCallback(listener));
    }

    public void authGet(String url, ResultCallback callback) {
        authGet(url, false, callback);
    }

    public void authGet(String url, boolean cache, ResultCallback callback) {
        authRequest(url, cache, null, callback);
    }

    public void authDecryptGet(String url, boolean cache, ResultCallback callback) {
        authGet(url, cache, callback);
    }

    public void authPost(String url, Map params, ResultCallback callback) {
        authPost(url, false, params, callback);
    }

    public void authPost(String url, boolean cache, Map params, ResultCallback callback) {
        authRequest(url, cache, params, callback);
    }

    /**
     * Makes sure the user holds a valid token, fills it in for {TOKEN}, sends the request (a
     * POST when params is not null) and hands the parsed ApiResponse on as the payload. With cache,
     * the body is stored under the template URL.
     */
    void authRequest(final String url, final boolean cache, final Map params, final ResultCallback callback) {
        // The token check runs first and its result decides everything else. On failure, or when
        // the payload is not a UserAuthModel, that same result goes to the caller and no request
        // is sent.
        AuthManager.create(maxContext).ensureValidAuth(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                UserAuthModel userAuth = result.getData(UserAuthModel.class);
                if (!result.isSuccess() || userAuth == null) {
                    callBack(callback, result);
                    return;
                }

                // String.replace swaps every {TOKEN} in the URL, and a URL without the placeholder
                // is sent as it is. For example, "list?t={TOKEN}" with token "ab" becomes
                // "list?t=ab".
                String tokenUrl = url.replace("{TOKEN}", userAuth.getToken());
                HttpManager.HttpCallback httpCallback = new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(HttpManager.HttpResponse response) {
                        if (cache) {
                            // The cache key is the template URL, not tokenUrl, so a later token
                            // does not change where the body is found. The body is stored before
                            // it is checked for success.
                            maxContext.prop(url, response.getBody());
                        }
                        // The payload is the parsed ApiResponse, wrapped as a success even when
                        // the server reported a failure. The responseAuth helpers unpack it and
                        // check its code.
                        callBackSuccessResult(callback, ApiResponse.parse(maxContext, response.getBody()));
                    }

                    @Override
                    public void onFailure(HttpManager.HttpResponse response) {
                        // A transport failure gives an error result with an empty message.
                        callBackError(callback);
                    }
                };

                // A null params map selects GET; any map, even an empty one, selects POST.
                if (params == null) {
                    maxContext.get(tokenUrl, httpCallback);
                } else {
                    maxContext.post(tokenUrl, params, httpCallback);
                }
            }
        });
    }

    /**
     * The single point where results leave the manager; a null callback drops the result silently.
     */
    public void callBack(ResultCallback callback, ApiResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void callBackSuccess(ResultCallback callback) {
        callBackSuccess(callback, null);
    }

    /**
     * A null message is kept as null and reads back from getMessage as an empty string.
     */
    public void callBackSuccess(ResultCallback callback, String message) {
        ApiResult result = ApiResult.success();
        result.setMessage(message);
        callBack(callback, result);
    }

    public void callBackSuccessResult(ResultCallback callback, Object data) {
        callBackSuccessResult(callback, data, false);
    }

    /**
     * refresh reaches the caller through ApiResult.shouldRefreshWeb; the two-argument overload
     * leaves it false.
     */
    public void callBackSuccessResult(ResultCallback callback, Object data, boolean refresh) {
        ApiResult result = ApiResult.success();
        result.setData(data);
        result.setRefresh(refresh);
        callBack(callback, result);
    }

    public void callBackError(ResultCallback callback) {
        callBackError(callback, null);
    }

    public void callBackError(ResultCallback callback, String message) {
        callBack(callback, ApiResult.error(message));
    }

    public void callBackWarning(ResultCallback callback, String message) {
        callBackWarningResult(callback, null, message);
    }

    /**
     * Builds a CODE_WARNING result, which isSuccess and isError both report as false.
     */
    public void callBackWarningResult(ResultCallback callback, Object data, String message) {
        ApiResult result = new ApiResult();
        result.setCode(ApiResult.CODE_WARNING);
        result.setData(data);
        result.setMessage(message);
        callBack(callback, result);
    }

    public void callBackMessage(ResultCallback callback, ApiResponse response) {
        if (response.isSuccess()) {
            callBackSuccess(callback, response.getMessage());
        } else {
            callBackError(callback, response.getMessage());
        }
    }

    /**
     * When the payload is an ApiResponse, its success decides between a success or error result
     * carrying its message. Any other result, including an error with no payload, is forwarded as
     * it is.
     */
    public void callBackMessage(ResultCallback callback, ApiResult result) {
        ApiResponse response = result.getData(ApiResponse.class);
        if (response != null) {
            callBackMessage(callback, response);
        } else {
            callBack(callback, result);
        }
    }

    /**
     * Parses the body and reports only success or failure with the server's message, with no
     * payload.
     */
    public void responseAction(ResultCallback callback, HttpManager.HttpResponse response) {
        callBackMessage(callback, ApiResponse.parse(maxContext, response.getBody()));
    }

    public void responseResult(ResultCallback callback, Class cls, HttpManager.HttpResponse response) {
        respond(callback, cls, false, null, false, response);
    }

    public void responseResult(ResultCallback callback, Class cls, String cacheKey, boolean cacheDelivered, HttpManager.HttpResponse response) {
        respond(callback, cls, false, cacheKey, cacheDelivered, response);
    }

    public void responseResultList(ResultCallback callback, Class cls, HttpManager.HttpResponse response) {
        respond(callback, cls, true, null, false, response);
    }

    public void responseResultList(ResultCallback callback, Class cls, String cacheKey, boolean cacheDelivered, HttpManager.HttpResponse response) {
        respond(callback, cls, true, cacheKey, cacheDelivered, response);
    }

    /**
     * Delivers the reply's data as a cls object or a list of them. With a cache key, a success is
     * stored under it and is flagged for refresh unless the cache was delivered before.
     */
    void respond(ResultCallback callback, Class cls, boolean list, String cacheKey, boolean cacheDelivered, HttpManager.HttpResponse response) {
        // A failed reply reports the server's message, and neither touches the cache nor delivers
        // data.
        ApiResponse apiResponse = ApiResponse.parse(maxContext, response.getBody());
        if (!apiResponse.isSuccess()) {
            callBackError(callback, apiResponse.getMessage());
            return;
        }
        if (cacheKey != null) {
            apiResponse.saveCache(cacheKey);
        }
        // The refresh flag works out as follows: cacheKey "k" with cacheDelivered false gives
        // true, "k" with true gives false, and no key gives false.
        callBackSuccessResult(callback, list ? apiResponse.getList(cls) : apiResponse.getData(cls), cacheKey != null && !cacheDelivered);
    }

    /**
     * Delivers the cached body stored under key, when caching is on and it parses as a success.
     */
    public boolean responseCacheResult(ResultCallback callback, Class cls, String key) {
        // Returns false without calling back when there is nothing usable, so the caller knows
        // nothing was delivered. A cached delivery always carries refresh true.
        ApiResponse cached = readCache(key);
        if (cached == null) {
            return false;
        }
        callBackSuccessResult(callback, cached.getData(cls), true);
        return true;
    }

    public boolean responseCacheResultList(ResultCallback callback, Class cls, String key) {
        ApiResponse cached = readCache(key);
        if (cached == null) {
            return false;
        }
        callBackSuccessResult(callback, cached.getList(cls), true);
        return true;
    }

    ApiResponse readCache(String key) {
        // Disabled caching or a missing key returns null before anything is read. A cached body
        // whose parsed code is not success is also treated as absent.
        if (!AppPropManager.instance(maxContext).isCacheEnabled() || !maxContext.propExist(key)) {
            return null;
        }
        ApiResponse cached = ApiResponse.readCache(maxContext, key);
        return cached.isSuccess() ? cached : null;
    }

    public void responseAuthAction(ResultCallback callback, ApiResult result) {
        // When authResponse returns null it has already reported the failure, so this adds a
        // success only for a good reply and keeps one callback per result.
        ApiResponse response = authResponse(callback, result);
        if (response != null) {
            callBackSuccess(callback, response.getMessage());
        }
    }

    public void responseAuthResult(ResultCallback callback, Class cls, ApiResult result) {
        responseAuthResult(callback, cls, false, result);
    }

    public void responseAuthResult(ResultCallback callback, Class cls, boolean refresh, ApiResult result) {
        ApiResponse response = authResponse(callback, result);
        if (response != null) {
            callBackSuccessResult(callback, response.getData(cls), refresh);
        }
    }

    public void responseAuthResultList(ResultCallback callback, Class cls, ApiResult result) {
        responseAuthResultList(callback, cls, false, result);
    }

    public void responseAuthResultList(ResultCallback callback, Class cls, boolean refresh, ApiResult result) {
        ApiResponse response = authResponse(callback, result);
        if (response != null) {
            List list = response.getList(cls);
            callBackSuccessResult(callback, list, refresh);
        }
    }

    /**
     * Returns the successful ApiResponse carried by an auth request's result. Otherwise it reports
     * the failure (a needed confirmation, an expired token, the server's message) and returns null.
     */
    ApiResponse authResponse(ResultCallback callback, ApiResult result) {
        // A non-success result, such as a failed token check or transport error from authRequest,
        // is forwarded unchanged.
        if (!result.isSuccess()) {
            callBack(callback, result);
            return null;
        }

        ApiResponse response = result.getData(ApiResponse.class);
        if (response == null) {
            callBackError(callback);
            return null;
        }

        if (response.isSuccess()) {
            return response;
        }

        // The server's code is compared with ApiResult's constant, so a server code of 2 becomes a
        // CODE_CONFIRM result carrying the server's message and no payload.
        if (response.getCode() == ApiResult.CODE_CONFIRM) {
            ApiResult confirm = new ApiResult();
            confirm.setCode(ApiResult.CODE_CONFIRM);
            confirm.setMessage(response.getMessage());
            callBack(callback, confirm);
        } else if (response.getCode() == -1) {
            AppPropManager.instance(maxContext).clearAuthResult();
            callBackError(callback, "账号已经过期，请重新登录~");
        } else {
            callBackError(callback, response.getMessage());
        }
        return null;
    }

    /**
     * Lets an HttpListener receive the replies of a request made with an HttpCallback.
     */
    static class ListenerCallback implements HttpManager.HttpCallback {
        /**
         * Each response is wrapped in a new HttpResult before it reaches the listener, with
         * success and failure mapped one to one.
         */
        final HttpManager.HttpListener listener;

        ListenerCallback(HttpManager.HttpListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(HttpManager.HttpResponse response) {
            listener.onSuccess(new HttpManager.HttpResult(response));
        }

        @Override
        public void onFailure(HttpManager.HttpResponse response) {
            listener.onFailure(new HttpManager.HttpResult(response));
        }
    }
}

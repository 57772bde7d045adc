/*
 * Handles search keywords. addSearchKey saves a key to local history and reports it to the server.
 * loadHotKeys returns the hot keyword list, cached copy first and network refresh after.
 */
package app.api;

import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.realm.SearchKeyHistoryModel;

import callback.ResultCallback;
import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;
import entities.HotKeyModel;

public class SearchManager extends BaseManager {
    public SearchManager(MaxContext max) {
        super(max);
    }

    public static SearchManager create(MaxContext max){
        return new SearchManager(max);
    }

    public void addSearchKey(String key, ResultCallback callback){
        if(this.max.util().str().isNotEmpty(key)) {
            // The key is saved locally before the request, so it stays in history even when the
            // server call fails.
            SearchKeyHistoryModel.addKey(key);

            String url = AppManager.getInstance(max).getApiUrl("main/search/add_key?key={0}", key);

            decryptGet(url, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse httpResponse) {
                    callBackError(callback);
                }

                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    responseAction(callback, httpResponse);
                }
            });
        }else {
            // An empty key skips both the local history and the request.
            callBackError(callback, "请输入搜索关键词");
        }
    }

    public void loadHotKeys(ResultCallback callback) {
        // The hot-key URL is built three times from the same path, so the cache lookup and the
        // response handler get the same URL string the request used.
        boolean cacheRefresh = responseCacheResultList(callback, HotKeyModel.class, AppManager.getInstance(max).getApiUrl("main/search/hot_key"));

        decryptGet(AppManager.getInstance(max).getApiUrl("main/search/hot_key"), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse httpResponse) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse httpResponse) {
                responseResultList(callback, HotKeyModel.class, AppManager.getInstance(max).getApiUrl("main/search/hot_key"), cacheRefresh, httpResponse);
            }
        });

    }
}

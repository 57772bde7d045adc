/*
 * Loads a lesson detail as a LessonModel and chooses the request by login state. Signed-in users
 * get a token-bearing URL sent through authGet; others get an anonymous URL sent through
 * decryptGet. Both paths can first answer from cache for the exact URL they request and then
 * refresh from the network.
 */
package app.api;

import callback.ResultCallback;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.response.unmix.LessonModel;
import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;

public class LessonManager extends BaseManager {
    /**
     * Field initializers run after super(max) returns, so max already holds whatever the base
     * constructor assigned when AuthManager.create is called.
     */
    AuthManager authManager = AuthManager.create(max);
    public LessonManager(MaxContext max) {
        super(max);
    }


    public static LessonManager create(MaxContext max){
        return new LessonManager(max);
    }


    public void loadDetail(String lessonId, boolean useCache, ResultCallback callback) {
        AppManager appManager = AppManager.getInstance(max);

        if(authManager.isAuthenticated()) {
            String url = AppManager.getInstance(max).getApiUrl("main/lesson/detail?token={TOKEN}&id={0}&app=1&version={1}&channel={2}&app=1", lessonId, max.appVersion(), appManager.getChannelName());

            boolean isCache = false;
            // The cache is consulted only when asked; isCache records whether a cached LessonModel
            // was already handed to the callback.
            if(useCache) {
                isCache = responseCacheResult(callback, LessonModel.class, url);
            }

            boolean finalIsCache = isCache;
            authGet(url, true, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // Passes !finalIsCache alongside the fresh result, so a prior cache delivery
                    // is signalled to responseAuthResult as false.
                    responseAuthResult(callback, LessonModel.class, !finalIsCache, result);
                }
            });
        }else {

            String url = AppManager.getInstance(max).getApiUrl("main/lesson/detail?id={0}&version={1}&channel={2}&app=1", lessonId, max.appVersion(), appManager.getChannelName());
            boolean isCache = false;
            if(useCache) {
                isCache = responseCacheResult(callback, LessonModel.class, url);
            }

            boolean finalIsCache = isCache;
            decryptGet(url, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse httpResponse) {
                    callBackError(callback);
                }

                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    responseResult(callback, LessonModel.class, url, finalIsCache, httpResponse);
                }
            });
        }
    }
}

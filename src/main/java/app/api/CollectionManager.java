/*
 * Adds, removes and lists collected articles through authenticated requests. Add and remove post
 * the article id as the post_id form field and report only success or failure, while listing
 * parses pages of CollectionListModel.
 */
package app.api;

import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

import entity.CollectionListModel;
import max.main.MaxContext;
import callback.ResultCallback;

import java.util.HashMap;

public class CollectionManager extends BaseManager {
    public CollectionManager(MaxContext maxContext) {
        super(maxContext);
    }

    public static  CollectionManager create(MaxContext maxContext) {
        return new CollectionManager(maxContext);
    }

    public void addCollectionById(String id, ResultCallback callback) {
        // Without a login nothing is sent, and the callback is never called.
        if(AuthManager.create(maxContext).requireLogin()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("post_id", id);

            authPost(AppManager.getInstance(maxContext).getApiUrl("main/collection/add?token={TOKEN}"), params, new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    responseAuthAction(callback, apiResult);
                }
            });
        }
    }

    public void addCollection(ArticleModel articleModel, ResultCallback callback) {
        // Overload that takes the article model and uses its id.
        addCollectionById(articleModel.getId(), callback);
    }

    public void removeCollection(String id, ResultCallback callback) {
        AppManager.getInstance(maxContext).getCachedConfig();

        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", id);

        authPost(AppManager.getInstance(maxContext).getApiUrl("main/collection/remove?token={TOKEN}"), params, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthAction(callback, apiResult);
            }
        });
    }

    public void loadCollections(int page, int pageSize, ResultCallback callback) {
        // page and pageSize fill the placeholders, and no cache is consulted.
        authGet(AppManager.getInstance(maxContext).getApiUrl("main/collection/get?token={TOKEN}&page={0}&pageSize={1}", page, pageSize), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthResultList(callback, CollectionListModel.class, apiResult);
            }
        });
    }
}

/*
 * Loads a resource detail by delegating to a fresh ArticleManager with ResourceModel as the target
 * type, passing the id, cache flag and callback through unchanged.
 */
package app.api;

import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.response.unmix.ResourceModel;

import callback.ResultCallback;
import max.main.MaxContext;

public class ResourceManager extends BaseManager {
    public ResourceManager(MaxContext max) {
        super(max);
    }

    public static ResourceManager create(MaxContext max){
        return new ResourceManager(max);
    }


    public void loadResource(String resourceId, boolean ignoreCache, ResultCallback callback) {
        ArticleManager.create(this.max).loadDetail(resourceId, ignoreCache, ResourceModel.class, callback);
    }
}

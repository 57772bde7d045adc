/*
 * Sends task completions to the server and loads task lists by category. The store rating task is
 * removed from those lists unless the cached app config enables it. The share listeners call
 * doTask once a share completes.
 */
package app.api;

import app.model.AppConfig;
import app.model.TaskItem;

import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;

import max.main.MaxContext;

import callback.ResultCallback;

import network.ApiResponse;

import java.util.List;

public class TaskManager extends BaseManager {

    public TaskManager(MaxContext maxContext) {
        super(maxContext);
        AuthManager.create(maxContext);
    }

    public static TaskManager create(MaxContext maxContext) {
        return new TaskManager(maxContext);
    }

    /**
     * The action name becomes the action parameter, for example "store_grade" from doGradeTask.
     * responseAuthAction turns the authenticated reply into the caller's result.
     */
    public void doTask(String action, final ResultCallback callback) {

        String url = AppManager.create(maxContext).buildUrl("main/task/dothis?token={TOKEN}&action={0}", action);

        authGet(url, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                responseAuthAction(callback, result);
            }
        });
    }

    void fetchTasks(int category, final ResultCallback callback) {

        String url = AppManager.create(maxContext).buildUrl("main/task/all?token={TOKEN}&ct={0}&app=10000", category);

        authGet(url, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {

                // Success is checked at two levels: first the authenticated request, then the
                // ApiResponse in its data. Each failure passes its own message to the caller.
                if (result.isSuccess()) {
                    ApiResponse apiResponse = result.getData(ApiResponse.class);
                    if (apiResponse.isSuccess()) {
                        List<TaskItem> taskItems = apiResponse.getList(TaskItem.class);
                        AppConfig appConfig = AppManager.create(maxContext).getCachedConfig();
                        // the store_grade task is only listed when the config enables it
                        if (appConfig == null || !appConfig.isStoreGradeEnabled()) {
                            // The loop keeps the last item whose action is store_grade, so at most
                            // one such item is removed. Removal waits until after the loop so the
                            // list is not changed while it is iterated.
                            TaskItem taskItem = null;
                            for (TaskItem item : taskItems) {
                                if (item.getAction().equals("store_grade")) {
                                    taskItem = item;
                                }
                            }
                            if (taskItem != null) {
                                taskItems.remove(taskItem);
                            }
                        }
                        callBackSuccessResult(callback, taskItems);
                    } else {
                        callBackError(callback, apiResponse.getMessage());
                    }
                } else {
                    callBackError(callback, result.getMessage());
                }

            }
        });
    }

    /**
     * loadBasicTasks sends ct=1 and loadAdvancedTasks sends ct=3.
     */
    public void loadBasicTasks(ResultCallback callback) {
        fetchTasks(1, callback);
    }

    public void loadAdvancedTasks(ResultCallback callback) {
        fetchTasks(3, callback);
    }

    public void doGradeTask(ResultCallback callback) {
        doTask("store_grade", callback);
    }
}

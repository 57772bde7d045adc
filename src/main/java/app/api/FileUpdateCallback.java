/*
 * Relays the update POST's reply, reduced to success or failure by the task's CloudManager, to the
 * task's callback.
 */
package app.api;

import com.mimevan.excelzl.manager.base.ApiResult;
import callback.ResultCallback;

class FileUpdateCallback implements ResultCallback {
    final FileUpdateTask task;

    FileUpdateCallback(FileUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        task.cloudManager.responseAuthAction(task.callback, apiResult);
    }
}

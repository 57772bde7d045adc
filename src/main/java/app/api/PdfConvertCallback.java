/*
 * Passes the conversion reply to CloudManager.responseAuthResult as a CloudPdfModel, for the
 * callback held by the task.
 */
package app.api;

import com.mimevan.excelzl.manager.base.ApiResult;
import entity.CloudPdfModel;
import callback.ResultCallback;

class PdfConvertCallback implements ResultCallback {
    final PdfConvertTask task;

    PdfConvertCallback(PdfConvertTask task) {
        this.task = task;
    }

    @Override
    public void onResult(ApiResult apiResult) {
        task.cloudManager.responseAuthResult(task.callback, CloudPdfModel.class, apiResult);
    }
}

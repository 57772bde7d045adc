/*
 * Receives the OCR endpoint reply for one OcrImageTask and passes it, parsed as CloudFileInfo
 * through the owning manager, to the task's original callback.
 */
package app.api;

import callback.ResultCallback;
import com.mimevan.excelzl.manager.base.ApiResult;
import models.CloudFileInfo;

class OcrResultListener implements ResultCallback {
    final OcrImageTask task;

    OcrResultListener(OcrImageTask task) {
        this.task = task;
    }

    @Override
    public void onResult(ApiResult result) {
        OcrImageTask ocrImageTask = this.task;
        ocrImageTask.owner.responseAuthResult(ocrImageTask.callback, CloudFileInfo.class, result);
    }
}

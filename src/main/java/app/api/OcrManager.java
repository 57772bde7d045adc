/*
 * Offers two OCR calls: a token request for the purchased OCR count, handled as an auth action,
 * and image recognition, which only queues an OcrImageTask on the task runner. That task and
 * OcrResultListener reach back into this manager for its context, appManager and request helpers.
 */
package app.api;

import android.net.Uri;

import callback.ResultCallback;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import max.main.MaxContext;

public class OcrManager extends BaseManager {
    public OcrManager(MaxContext max) {
        super(max);
    }

    public static OcrManager create(MaxContext max){
        return new OcrManager(max);
    }

    public void loadOcrBuyCount(ResultCallback callback){
        String url = appManager.getApiUrl("main/ocr/buy_ocr_num?token={TOKEN}");

        authGet(url, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                responseAuthAction(callback, result);
            }
        });
    }


    public void recognizeImage(Uri imageUri, ResultCallback callback) {
        max.util().taskRunner().execute(new OcrImageTask(this, imageUri, callback));
    }

}

package callback;

import com.mimevan.excelzl.manager.base.ApiResult;

/**
 * Receives the outcome of a manager call, on the main thread.
 */
public interface ResultCallback {
    void onResult(ApiResult result);
}

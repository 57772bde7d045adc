/*
 * Fetches commission data and submits withdrawals, returning results through a ResultCallback.
 * Each method builds its endpoint with AppManager, sends one request through a BaseManager helper
 * and maps the reply to models. The item list uses decryptGet with no token, while the other calls
 * carry {TOKEN} and use authGet or authPost. loadInfo first delivers any cached info stored under
 * the same URL and then refreshes from the network, so its callback may fire twice.
 */
package app.api;

import callback.ResultCallback;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;
import model.CommissionCustomer;
import data.CommissionInfo;
import model.CommissionItem;
import model.CommissionLog;
import network.ApiResponse;

import java.util.HashMap;
import java.util.List;

public class CommissionManager extends BaseManager {

    private CommissionManager(MaxContext context) {
        super(context);
    }

    public static CommissionManager create(MaxContext context){
        return new CommissionManager(context);
    }


    public void loadCommissionList(ResultCallback callback){
        String url = AppManager.getInstance(max).getApiUrl("main/commission/commissionList");

        // A transport failure reports a bare error, and a successful response is parsed into a
        // CommissionItem list by responseResultList.
        decryptGet(url, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse httpResponse) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse httpResponse) {
                responseResultList(callback, CommissionItem.class, httpResponse);
            }
        });

    }

    public void loadCustomers(int level, int order, int page, int pageSize, ResultCallback callback){
        // Arguments follow placeholder order, so order fills {3} even though it is the second
        // parameter: level 1, order 0, page 2, pageSize 20 gives
        // level=1&page=2&pageSize=20&order=0.
        String url = AppManager.getInstance(max).getApiUrl("main/commission/customers?token={TOKEN}&level={0}&page={1}&pageSize={2}&order={3}", level, page, pageSize, order);

        authGet(url, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Failure is checked at two levels: a failed transport result gives a bare error,
                // and a reply whose ApiResponse is not successful forwards the server's message.
                if(result.isSuccess()) {
                    ApiResponse apiResponse = result.getModel(ApiResponse.class);
                    if(apiResponse.isSuccess()) {
                        List<CommissionCustomer> list = apiResponse.getDataList(CommissionCustomer.class);
                        callBackSuccessResult(callback, list);
                    }else {
                        callBackError(callback, apiResponse.getMessage());
                    }
                }else {
                    callBackError(callback);
                }
            }
        });
    }

    public void loadLogs(int page, int pageSize, ResultCallback callback){

        String url = AppManager.getInstance(max).getApiUrl("main/commission/logs?token={TOKEN}&page={0}&pageSize={1}", page, pageSize);

        authGet(url, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    ApiResponse apiResponse = result.getModel(ApiResponse.class);
                    if(apiResponse.isSuccess()) {
                        List<CommissionLog> list = apiResponse.getDataList(CommissionLog.class);
                        callBackSuccessResult(callback, list);
                    }else {
                        callBackError(callback, apiResponse.getMessage());
                    }
                }else {
                    callBackError(callback);
                }
            }
        });
    }

    public void requestWithdraw(String money, String remark, ResultCallback callback) {
        String url = AppManager.getInstance(max).getApiUrl("main/commission/getMoney?token={TOKEN}");
        // Amount and remark are sent as form parameters exactly as passed; money stays a string,
        // so no number formatting happens here.
        HashMap<String,String> params = new HashMap<>();

        params.put("remark", remark);
        params.put("money", money);

        authPost(url, params, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Success is decided only by the ApiResponse flag, and the server message is
                // forwarded in both cases so the caller can show it as is.
                ApiResponse apiResponse = result.getModel(ApiResponse.class);

                if(apiResponse.isSuccess()) {
                    callBackSuccess(callback, apiResponse.getMessage());
                }else {
                    callBackError(callback, apiResponse.getMessage());
                }
            }
        });

    }

    public void loadInfo(ResultCallback callback){
        String url = AppManager.getInstance(max).getApiUrl("main/commission/info?token={TOKEN}");

        // The cache is keyed by the full request URL, so the cached copy belongs to the same
        // endpoint the refresh below calls.
        String json = max.prop(url, String.class);

        boolean isCache = false;

        // A missing or empty cache, or a cached reply marked unsuccessful, leaves isCache false
        // and delivers nothing before the network call.
        if(max.util().str().isNotEmpty(json)) {

            ApiResponse apiResponse = ApiResponse.fromJson(max, json);

            if(apiResponse.isSuccess()) {
                callBackSuccessResult(callback, apiResponse.getData(CommissionInfo.class), true);
                isCache = true;
            }
        }

        // This copy is effectively final because the anonymous callback below cannot capture
        // isCache, which is reassigned above.
        boolean finalIsCache = isCache;
        authGet(url, true, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    ApiResponse apiResponse = result.getModel(ApiResponse.class);
                    if(apiResponse.isSuccess()) {
                        CommissionInfo info = apiResponse.getData(CommissionInfo.class);
                        // The flag is the inverse of the cache hit. With cached data already sent,
                        // the cached delivery carried true and this one carries false; with no
                        // cache, this one carries true.
                        callBackSuccessResult(callback, info, !finalIsCache);
                    }else {
                        callBackError(callback, apiResponse.getMessage());
                    }
                }else {
                    callBackError(callback);
                }
            }
        });
    }
}

/*
 * Wraps order endpoints. The paged order list and order cancellation both carry the token, while
 * remind orders and VIP comments are fetched through decryptGet without one. VIP comments are
 * answered from cache first when available and then refreshed, with the cache-hit flag passed to
 * the refresh handler.
 */
package app.api;

import model.CoinOrderModel;
import model.OrderRemindModel;
import model.VipUserComment;

import callback.ResultCallback;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;

public class OrderManager extends BaseManager {

    private OrderManager(MaxContext max) {
        super(max);
    }

    public static OrderManager create(MaxContext context){
        return new OrderManager(context);
    }

    public void loadOrders(int page, int pageSize, ResultCallback callback) {
        String url = AppManager.getInstance(max).getApiUrl("main/order/getlist?token={TOKEN}&page={0}&pageSize={1}", page, pageSize);
        // Auth failures and the parsing of items into CoinOrderModel are left to
        // responseAuthResultList.
        authGet(url, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                responseAuthResultList(callback, CoinOrderModel.class, result);
            }
        });
    }

    public void loadRemindOrders(ResultCallback callback) {
        String url = AppManager.getInstance(max).getApiUrl("main/order/remind_orders");

        // This URL has no token placeholder, so the request goes through decryptGet rather than
        // authGet.
        decryptGet(url, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse httpResponse) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse httpResponse) {
                responseResultList(callback, OrderRemindModel.class, httpResponse);
            }
        });
    }

    public void loadVipComments(ResultCallback callback){
        String url = AppManager.getInstance(max).getApiUrl("main/order/vip_comments");

        // The cache is checked before the request so that any cached list reaches the callback
        // immediately; the returned flag then tells responseResultList whether that happened.
        boolean cacheData = responseCacheResultList(callback, VipUserComment.class, url);

        decryptGet(url, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse httpResponse) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse httpResponse) {
                responseResultList(callback, VipUserComment.class, url, cacheData, httpResponse);
            }
        });
    }

    private void handleResponse(ResultCallback callback, ApiResult result) {
        responseAuthAction(callback, result);
    }

    public void cancelOrder(String orderId, ResultCallback callback) {
        // The order id fills {0}, and the reply is treated as an action result through
        // handleResponse, so no model is parsed.
        String url = AppManager.getInstance(max).getApiUrl("main/order/cancel?orderid={0}&token={TOKEN}", orderId);
        authGet(url, result -> handleResponse(callback, result));
    }
}

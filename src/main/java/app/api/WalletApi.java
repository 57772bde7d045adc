/*
 * Wraps the wallet endpoints: buying a post, switching download-coin and VIP settings, creating
 * coin, commission and VIP orders, and reading recharge types, consumption, commission info and
 * single orders. Calls that change state POST a one-field form through authPost to a URL with a
 * {TOKEN} placeholder, while reads use decryptGet on URLs without it. Results go back through the
 * supplied ResultCallback, with decoding delegated to BaseManager helpers such as
 * responseAuthAction, responseAuthResult and responseResult.
 */
package app.api;

import callback.ResultCallback;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import model.CoinOrderModel;
import model.PaymentQrModel;
import entity.RechargeTypeModel;
import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;
import network.ApiResponse;

import java.util.HashMap;

public class WalletApi extends BaseManager {
    public WalletApi(MaxContext context) {
        super(context);
    }

    public static WalletApi create(MaxContext context) {
        return new WalletApi(context);
    }

    /**
     * Sends the post id as post_id, with type=1 in the query. When requireLogin returns false, the
     * method returns at once and the callback is never invoked, so callers must not wait on it in
     * that case.
     */
    public void buyPost(String postId, final ResultCallback resultCallback) {
        if (!AuthManager.create(context).requireLogin()) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", postId);

        String url = AppManager.instance(context).getApiUrl("main/wallet/buy?token={TOKEN}&type=1");
        authPost(url, params, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                callBackMessage(resultCallback, apiResult);
            }
        });
    }


    /**
     * The action string goes through untouched as the action form field. changeVip uses the same
     * helper against a different endpoint.
     */
    public void changeDownloadCoin(String action, ResultCallback resultCallback) {
        String url = AppManager.instance(context).getApiUrl("main/wallet/change_download_coin?token={TOKEN}");
        postAction(url, action, resultCallback);
    }

    /**
     * Package-private helper shared by changeDownloadCoin and changeVip. It posts a single action
     * field and lets responseAuthAction interpret the ApiResult.
     */
    void postAction(String url, String action, ResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        authPost(url, params, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthAction(resultCallback, apiResult);
            }
        });
    }

    public void changeVip(String action, ResultCallback resultCallback) {
        String url = AppManager.instance(context).getApiUrl("main/wallet/change_vip?token={TOKEN}");
        postAction(url, action, resultCallback);
    }

    /**
     * Posts the same single action field as postOrder but decodes through responseAuthResult into
     * a CoinOrderModel, and records no statistics events on failure.
     */
    public void createCoinOrder(String action, ResultCallback resultCallback) {
        String url = AppManager.instance(context).getApiUrl("main/wallet/create_coin_order?token={TOKEN}");

        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);

        authPost(url, map, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                responseAuthResult(resultCallback, CoinOrderModel.class, apiResult);
            }
        });
    }

    /**
     * Shared by createCommissionOrder and createVipOrder, so both decode their order as
     * CoinOrderModel.
     */
    private void postOrder(String action, String url, ResultCallback resultCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);

        authPost(url, map, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                // Two failure levels are told apart. A request that succeeded but whose
                // ApiResponse is not ok records event 6006 and passes the server message. A failed
                // request records 6007 and passes the transport error message.
                if (apiResult.isSuccess()) {
                    ApiResponse response = apiResult.getResponse(ApiResponse.class);
                    if (response.isOk()) {
                        callBackSuccessResult(resultCallback, response.getData(CoinOrderModel.class));
                    } else {
                        StatisticsManager.instance(context).recordEvent("6006", "创建订单失败");

                        callBackError(resultCallback, response.getMessage());
                    }
                } else {

                    StatisticsManager.instance(context).recordEvent("6007", "创建订单加载失败");

                    callBackError(resultCallback, apiResult.getErrorMessage());
                }
            }
        });
    }

    public void createCommissionOrder(String action, ResultCallback resultCallback) {
        String url = AppManager.instance(context).getApiUrl("main/wallet/createcommissionorder?token={TOKEN}");
        postOrder(action, url, resultCallback);
    }

    public void createVipOrder(String action, ResultCallback resultCallback) {
        String url = AppManager.instance(context).getApiUrl("main/wallet/createviporder?token={TOKEN}");
        postOrder(action, url, resultCallback);
    }

    public void getCoinConsume(ResultCallback resultCallback) {
        String url = AppManager.instance(context).getApiUrl("main/wallet/coin_consume?app=10000");
        decryptGet(url, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                // Passes PaymentQrModel.class to responseResultList, while getCommissionInfo
                // passes the same class to responseResult instead.
                responseResultList(resultCallback, PaymentQrModel.class, response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                // HTTP failures call callBackError without a message, the same pattern every read
                // in this class follows.
                callBackError(resultCallback);
            }
        });
    }

    public void getCoinRechargeType(ResultCallback resultCallback) {
        String url = AppManager.instance(context).getApiUrl("main/wallet/coin_recharge_type?app=1");
        decryptGet(url, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                // Recharge types are decoded with responseResultList into RechargeTypeModel.
                responseResultList(resultCallback, RechargeTypeModel.class, response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                callBackError(resultCallback);
            }
        });
    }

    public void getCommissionInfo(ResultCallback resultCallback) {
        String url = AppManager.instance(context).getApiUrl("main/wallet/commissionInfo?app=1");
        decryptGet(url, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                responseResult(resultCallback, PaymentQrModel.class, response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                callBackError(resultCallback);
            }
        });
    }

    public void getOrder(String orderId, ResultCallback resultCallback) {
        // The order id fills {0}, and the order comes back decoded as CoinOrderModel, the same
        // type the order-creating calls return.
        String url = AppManager.instance(context).getApiUrl("main/wallet/get_order?orderid={0}", orderId);
        decryptGet(url, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                responseResult(resultCallback, CoinOrderModel.class, response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                callBackError(resultCallback);
            }
        });
    }
}

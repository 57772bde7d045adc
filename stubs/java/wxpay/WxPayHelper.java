// Stand-in for the WeChat Pay helper (billing, not served): it never pays; every payment request finishes as cancelled through Callback.onCancel.
package wxpay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import max.main.MaxContext;

public class WxPayHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static WxPayHelper instance;
    private static Callback callback;

    public interface Callback {
        void onSuccess();

        void onCancel();

        void onFailure();
    }

    private MaxContext max;
    private String orderInfo;

    private WxPayHelper(MaxContext max) {
        this.max = max;
    }

    public static synchronized WxPayHelper getInstance(MaxContext max) {
        if (instance == null) {
            instance = new WxPayHelper(max);
        } else {
            instance.max = max;
        }
        return instance;
    }

    /**
     * The one callback that hears payment results; a later call replaces it.
     */
    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * Starts the payment of the order. No payment is possible here: the callback set by then
     * hears onCancel on the main thread.
     */
    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
        Log.d("WxPayHelper", "payment not available, order left unpaid: " + orderInfo);
        MAIN.post(() -> {
            Callback cb = callback;
            if (cb != null) {
                cb.onCancel();
            }
        });
    }
}

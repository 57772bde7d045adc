// Stand-in for the Alipay payment SDK (billing, not served): it never pays; every payment request finishes as cancelled (state -1).
package alipay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import max.main.MaxContext;

public class AlipayHelper {

    /** States passed to onFinish: 1 paid, 0 failed, -1 cancelled. Only -1 is ever reported. */
    private static final int STATE_CANCEL = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnFinishListener {
        void onFinish(int state, PayResult result);
    }

    private final MaxContext max;
    private String orderInfo;
    private OnFinishListener onFinishListener;

    public AlipayHelper(MaxContext max) {
        this.max = max;
    }

    /**
     * Starts the payment of the order. No payment is possible here: the listener set by then
     * hears onFinish(-1, result) on the main thread.
     */
    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
        Log.d("AlipayHelper", "payment not available, order left unpaid: " + orderInfo);
        MAIN.post(() -> {
            OnFinishListener l = onFinishListener;
            if (l != null) {
                l.onFinish(STATE_CANCEL, new PayResult("6001", "", "payment not available; order left unpaid"));
            }
        });
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }
}

// Stand-in for the ShareSDK sign-in and sharing service (not served): no network; sign-in requests end as errors and share requests as cancelled, never as success.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Platform {

    static final int ACTION_AUTHORIZING = 1;
    static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The sign-in service is not available: the listener hears onError on the main thread.
     */
    public void authorize() {
        Log.d("ShareSDK", "authorize " + name + " (sso disabled: " + ssoDisabled + "): service not available");
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        MAIN.post(() -> l.onError(this, ACTION_AUTHORIZING,
                new IllegalStateException("The sign-in service of " + name + " is not available")));
    }

    /**
     * Never authorized.
     */
    public boolean isAuthValid() {
        return false;
    }

    public PlatformDb getDb() {
        return db;
    }
}

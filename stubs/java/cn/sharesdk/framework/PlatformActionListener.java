// Stand-in for the ShareSDK sign-in and sharing service (not served): no network; sign-in requests end as errors and share requests as cancelled, never as success.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}

// Stand-in for the ShareSDK sign-in and sharing service (not served): no network; sign-in requests end as errors and share requests as cancelled, never as success.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private ShareSDK() {
    }

    /**
     * No platform is configured here: every field is "".
     */
    public static String getDevinfo(String platform, String field) {
        return "";
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return new Platform(name);
    }
}

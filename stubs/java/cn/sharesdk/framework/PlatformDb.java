// Stand-in for the ShareSDK sign-in and sharing service (not served): no network; sign-in requests end as errors and share requests as cancelled, never as success.
package cn.sharesdk.framework;

/**
 * The account data of a platform. Nothing is ever authorized here, so every value is "".
 */
public class PlatformDb {

    PlatformDb() {
    }

    public String get(String key) {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    public String getUserName() {
        return "";
    }
}

// Stand-in for the ShareSDK sign-in and sharing service (not served): no network; sign-in requests end as errors and share requests as cancelled, never as success.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}

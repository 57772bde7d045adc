// Stand-in for the Baidu statistics service (not served): no network; every call is logged.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
        record("setAuthorizedState " + authorized);
    }

    public static void setOn(Context context, int exceptionLogFlags) {
        record("setOn " + exceptionLogFlags);
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        record("setAppChannel " + channel + " " + saveChannel);
    }

    public static void start(Context context) {
        record("start");
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent " + eventId + " " + label);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        record("onEventStart " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        record("onEventEnd " + eventId + " " + label);
    }

    /**
     * Each call only writes a debug log line here, unlike the Baidu SDK, which records the
     * statistics and uploads them.
     */
    private static void record(String entry) {
        Log.d(TAG, entry);
    }
}

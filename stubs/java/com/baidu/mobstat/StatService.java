// Stand-in for the Baidu statistics service (not served): no network; every call is recorded in memory and logged.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StatService {

    private static final String TAG = "StatService";
    private static final List<String> RECORDS = new ArrayList<>();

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
     * The calls so far, oldest first, e.g. "onEvent 1 label".
     */
    public static List<String> getRecordedEvents() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }

    private static void record(String entry) {
        synchronized (RECORDS) {
            RECORDS.add(entry);
        }
        Log.d(TAG, entry);
    }
}

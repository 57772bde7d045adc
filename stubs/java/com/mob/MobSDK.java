// Stand-in for the MobSDK service core of the sign-in and sharing service (not served): logs init and the privacy-policy answer; no network.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    private MobSDK() {
    }

    public static void init(Context ctx) {
        Log.d("MobSDK", "init");
    }

    public static void submitPolicyGrantResult(boolean granted) {
        Log.d("MobSDK", "submitPolicyGrantResult " + granted);
    }
}

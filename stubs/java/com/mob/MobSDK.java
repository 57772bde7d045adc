// Stand-in for the MobSDK service core of the sign-in and sharing service (not served): records the arguments of init and the privacy-policy answer; no network.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    private static Context context;
    private static Boolean policyGranted;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
        Log.d("MobSDK", "init");
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
        Log.d("MobSDK", "submitPolicyGrantResult " + granted);
    }

    /**
     * The context given to init (its application context), or null before init.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * The last answer given to submitPolicyGrantResult, or null when none was given.
     */
    public static Boolean getPolicyGrantResult() {
        return policyGranted;
    }
}

// Stand-in for the ad SDK: there is no ad network here. Unless a test sets ATSDK.fill, every load
// fails through its listener, posted to the main thread as a network SDK would.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class ATSDK {
    private static final String TAG = "ATSDK";

    /** Makes ad loads fill instead of failing; false unless a test sets it. */
    public static boolean fill;

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking " + context.getPackageName());
    }

    public static void deniedUploadDeviceInfo(String... keys) {
        Log.i(TAG, "deniedUploadDeviceInfo " + Arrays.toString(keys));
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init " + appId + " " + appKey);
    }
}

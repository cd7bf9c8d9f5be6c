// Stand-in for the ad SDK: there is no ad network here. Unless a test sets ATSDK.fill, every load
// fails through its listener, posted to the main thread as a network SDK would.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private static final String TAG = "ATSplashAd";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATSplashAdListener listener;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, Map<String, Object> extra,
                      ATSplashAdListener listener, int timeoutMillis) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> extra) {
        Log.i(TAG, "checkSplashDefaultConfigList " + placementId);
    }

    public void setLocalExtra(Map<String, Object> extra) {
        Log.i(TAG, "setLocalExtra " + extra);
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (ATSDK.fill) {
                ready = true;
                listener.onAdLoaded(false);
            } else {
                listener.onNoAdError(new AdError("no ad network: splash " + placementId + " not filled"));
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        main.post(() -> {
            if (listener != null) {
                listener.onAdShow(new ATAdInfo());
                listener.onAdDismiss(new ATAdInfo(), null);
            }
        });
    }

    /** Releases the ad: no callback reaches the listener after this. */
    public void onDestory() {
        listener = null;
    }
}

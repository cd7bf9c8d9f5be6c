// Stand-in for the ad SDK: there is no ad network here. Unless a test sets ATSDK.fill, every load
// fails through its listener, posted to the main thread as a network SDK would.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (ATSDK.fill) {
                ready = true;
                listener.onInterstitialAdLoaded();
            } else {
                listener.onInterstitialAdLoadFail(new AdError("no ad network: interstitial " + placementId + " not filled"));
            }
        });
    }

    public void show(Activity activity) {
        if (!ready) {
            Log.i("ATInterstitial", "show: interstitial " + placementId + " not loaded");
            return;
        }
        ready = false;
        main.post(() -> {
            listener.onInterstitialAdShow(new ATAdInfo());
            listener.onInterstitialAdClose(new ATAdInfo());
        });
    }
}

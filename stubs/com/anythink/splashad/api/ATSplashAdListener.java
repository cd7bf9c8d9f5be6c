// Stand-in for the ad SDK: there is no ad network here. Unless a test sets ATSDK.fill, every load
// fails through its listener, posted to the main thread as a network SDK would.
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATSplashAdListener {
    void onAdLoaded(boolean isTimeout);

    void onAdLoadTimeout();

    void onNoAdError(AdError adError);

    void onAdShow(ATAdInfo entity);

    void onAdClick(ATAdInfo entity);

    void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashEyeAd);
}

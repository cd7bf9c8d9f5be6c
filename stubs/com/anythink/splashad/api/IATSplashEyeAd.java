// Stand-in for the ad SDK: there is no ad network here. Unless a test sets ATSDK.fill, every load
// fails through its listener, posted to the main thread as a network SDK would.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}

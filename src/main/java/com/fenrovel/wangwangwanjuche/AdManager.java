/*
 * Places a bottom banner and timed interstitial ads over the Unity game's activity, and opens the
 * bundled privacy page. All state is static. getActivity looks up the Unity player's current
 * activity once by reflection and stores it as both currentActivity and appContext. getInstance
 * runs that lookup before returning, so every instance call starts with it. initInterstitial loads
 * the ad and arms a one-minute timer; each timer task posts a message whose handler shows the ad,
 * and each close reloads the ad and arms the next show.
 */
package com.fenrovel.wangwangwanjuche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdManager {
    private static String interstitialId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private static String bannerId = "YOUR_BANNER_PLACEMENT_ID";

    private static String TAG = "AdvertModel";

    /**
     * Both are set together by getActivity to the same Activity and stay null while the reflective
     * lookup fails; the banner, interstitial and privacy methods read them without a check.
     */
    private static Context appContext;
    private static Activity currentActivity;
    /**
     * The handler is created in initInterstitial with the no-argument constructor, so it runs on
     * the looper of the calling thread; timer tasks run on the Timer's own thread and reach the ad
     * only through this handler.
     */
    private static Handler handler;
    private static ATInterstitial interstitialAd;
    private static Timer timer;

    private AdManager() {
    }

    /**
     * Holder idiom: the JVM builds INSTANCE on the first getInstance call, exactly once, even
     * under concurrent calls.
     */
    private static class InstanceHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        getActivity();
        return InstanceHolder.INSTANCE;
    }


    /**
     * The lookup runs only while currentActivity is null, so the first activity found is kept and
     * never refreshed. Field.get ignores its argument for a static field. Each failure is printed
     * and the method returns null.
     */
    static Activity getActivity() {
        //当前界面的activity
        try {
            if (currentActivity == null) {
                Class unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                Field activityField = unityPlayerClass.getDeclaredField("currentActivity");
                currentActivity = (Activity) activityField.get(unityPlayerClass);
                appContext = currentActivity;
            }
        } catch (ClassNotFoundException e) {
            System.out.println("kadaj=1=" + e.getMessage());
        } catch (IllegalAccessException e) {
            System.out.println("kadaj=2=" + e.getMessage());
        } catch (NoSuchFieldException e) {
            System.out.println("kadaj=3=" + e.getMessage());
        }
        return currentActivity;
    }

    public void showBanner(Activity activity) {
        Log.i(TAG, "showBannerInit ");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        FrameLayout frameLayout = new FrameLayout(appContext, null, activity.getResources().getIdentifier("layout_add_fragment", "layout", activity.getPackageName()));
        // addContentView layers the container over the existing content, the Unity player view,
        // instead of replacing it.
        activity.addContentView(frameLayout, layoutParams);

        ATBannerView bannerView = new ATBannerView(activity);
        // Set the placement ID of Banner
        bannerView.setPlacementId(bannerId);
        int width = appContext.getResources().getDisplayMetrics().widthPixels;
        // Banner height keeps a 6.4:1 ratio to the screen width: a screen 1080 px wide gives
        // 168.75, which the cast truncates to 168.
        int height = (int) (width / 6.4f);
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        frameLayout.addView(bannerView);


        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.e(TAG, "onBannerFailed:" + adError.getFullErrorInfo());
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                // Only the banner view is removed; the empty container stays in the activity.
                if (bannerView != null && bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.e(TAG, "onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
            }
        });
        bannerView.loadAd();
    }


    // 插屏广告
    public void initInterstitial() {
        // The ad object is made once; later calls reuse it but replace its listener, load again,
        // and create a new handler and timer, cancelling the old timer's pending shows.
        if (interstitialAd == null) {
            interstitialAd = new ATInterstitial(appContext, interstitialId);
        }
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // Reloading right after a close readies the next ad. The next show is then
                // scheduled on the static timer, so it uses whichever timer the latest
                // initInterstitial created.
                interstitialAd.load();
                // nextInt(3) gives 0, 1 or 2, which picks one delay: index 1, for example, waits
                // 60000 ms, one minute.
                int delayIndex = new Random().nextInt(3);
                int[] delays = {30000, 60000, 90000};
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }, delays[delayIndex]);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            }
        });
        interstitialAd.load();

        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // What 0 is the only code the timer tasks send and the only one acted on; the show
                // goes to currentActivity, not to the activity passed to showBanner.
                if (msg.what == 0) {
                    interstitialAd.show(currentActivity);
                }
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first show comes one minute after this call. Later shows are armed only by
        // onInterstitialAdClose, so the cycle continues only as shown ads are closed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }, 1000 * 60);
    }

    public void showPrivacyPolicy() {
        // Opens the bundled privacy page in AdWebViewActivity; getActivity must already have found
        // currentActivity.
        currentActivity.startActivity(new Intent(currentActivity, AdWebViewActivity.class).putExtra("url", "file:///android_asset/privacy.html").putExtra("title", "隐私政策"));
    }
}

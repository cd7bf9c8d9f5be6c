/*
 * Checks the ad flow once agreement is stored. Before and after each test, AdManager's static
 * fields are cleared and ATSDK.fill is reset to false, since the timer and cached ads outlive an
 * activity. Each test then builds the splash or game activity and reads results from log tags,
 * started intents, layout params and AdManager's timer queue. ATSDK.fill decides whether SDK loads
 * succeed, so a test that leaves it false sees every ad fail.
 */
package com.fenrovel.wangwangwanjuche;

import static com.fenrovel.wangwangwanjuche.TestSupport.adManagerField;
import static com.fenrovel.wangwangwanjuche.TestSupport.logs;
import static com.fenrovel.wangwangwanjuche.TestSupport.scheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

/** The app after agreement: SDK start, the splash ad, and the game screen's banner and interstitials. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreed() throws Exception {
        TestSupport.resetAds();
        // isFirst false records agreement; the splash then skips the agreement popup, as the null
        // popup check in the portrait test shows.
        app.getSharedPreferences("install", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
    }

    @After
    public void reset() throws Exception {
        TestSupport.resetAds();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Pops the next started intent and returns its target class, or null when none is left, so a
     * second call shows whether the game was opened twice.
     */
    private static String started(AdSplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void appStartSetsUpSdkOnlyAfterAgreement() {
        // Robolectric created the application before this test, with no preferences yet.
        assertTrue(logs("AdSdkApplication").contains("第一次安装"));
        assertTrue(logs("ATSDK").isEmpty());

        ShadowLog.clear();
        // Rerunning onCreate with the agreed preference in place is what initialises the SDK.
        app.onCreate();
        assertFalse(logs("AdSdkApplication").contains("第一次安装"));
        assertTrue(logs("ATSDK").contains("init YOUR_APP_ID YOUR_APP_KEY"));
    }

    @Test
    @Config(qualifiers = "w1080dp-h2340dp-port-mdpi")
    public void portraitSplashShowsFilledAdThenOpensGameOnce() {
        ATSDK.fill = true;
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class, launcher()).setup().get();
        ViewGroup.LayoutParams size = splash.adContainer.getLayoutParams();
        // On a 1080 by 2340 dp mdpi screen, where one dp is one pixel, the container is full width
        // and 1989 high, which is 85% of 2340.
        assertEquals(1080, size.width);
        assertEquals(1989, size.height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, splash.getRequestedOrientation());
        assertTrue(logs("ATSplashAd").contains("setLocalExtra {key_width=1080, key_height=1989}"));
        assertNull(shadowOf(app).getLatestPopupWindow());

        // The ad was loaded, shown and dismissed, and the game opened.
        assertEquals(UnityPlayerActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
        // Late callbacks arriving after the game opened must not start it again.
        splash.onAdDismiss(null, null);
        splash.onAdLoadTimeout();
        assertNull(started(splash));
    }

    @Test
    @Config(qualifiers = "w2340dp-h1080dp-land-mdpi")
    public void landscapeSplashTakesNinetyPercentOfWidth() {
        ATSDK.fill = true;
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class, launcher()).setup().get();
        // Landscape on 2340 by 1080: 2340 × 0.9 = 2106 wide, at the full 1080 height.
        assertEquals(2106, splash.adContainer.getLayoutParams().width);
        assertEquals(1080, splash.adContainer.getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, splash.getRequestedOrientation());
    }

    @Test
    public void loadTimeoutWhilePausedOpensGameOnResume() {
        ActivityController<AdSplashActivity> controller = Robolectric.buildActivity(AdSplashActivity.class, launcher()).setup();
        AdSplashActivity splash = controller.get();
        controller.pause();
        // A timeout while paused only defers the move; the game starts once the activity resumes,
        // and a later dismiss adds nothing.
        splash.onAdLoadTimeout();
        assertNull(started(splash));
        controller.resume();
        assertEquals(UnityPlayerActivity.class.getName(), started(splash));
        splash.onAdDismiss(null, null);
        assertNull(started(splash));
    }

    @Test
    public void noAdOpensGameAfterThreeAndAHalfSeconds() throws Exception {
        long start = System.currentTimeMillis();
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class, launcher()).setup().get();
        assertTrue(logs("SplashActivity").get(logs("SplashActivity").size() - 1).startsWith("onNoAdError:no ad network"));
        assertNull(started(splash));
        String game = null;
        // The wait runs on the wall clock, polled every 100 ms for up to 8 s.
        while (game == null && System.currentTimeMillis() - start < 8000) {
            Thread.sleep(100);
            game = started(splash);
        }
        assertEquals(UnityPlayerActivity.class.getName(), game);
        // Start was taken before setup, so this checks the game opened no sooner than 3.5 s after
        // the test began.
        assertTrue(System.currentTimeMillis() - start >= 3500);
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
    public void gameScreenBannerSpansWidthAtBottomAndClosesAndAdFailuresAreLogged() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // Child 0 is the player view, as the game screen tests show; the banner container follows
        // it.
        FrameLayout container = (FrameLayout) content.getChildAt(1);
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        ATBannerView banner = (ATBannerView) container.getChildAt(0);
        assertEquals(1080, banner.getLayoutParams().width);
        assertEquals(168, banner.getLayoutParams().height);
        assertTrue(logs("AdvertModel").contains("onBannerFailed:no ad network: banner YOUR_BANNER_PLACEMENT_ID not filled"));
        assertTrue(logs("AdvertModel").contains("onInterstitialAdLoadFail:no ad network: interstitial YOUR_INTERSTITIAL_PLACEMENT_ID not filled"));

        // The banner keeps its listener private, so reflection reaches it to fire a close; closing
        // must empty the container.
        Field listener = ATBannerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((ATBannerListener) listener.get(banner)).onBannerClose(null);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsAfterAMinuteThenAgainAfterEachClose() throws Exception {
        ATSDK.fill = true;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Kept to prove at the end that a second initInterstitial reuses the same ad object.
        Object interstitial = adManagerField("interstitialAd");
        List<TimerTask> first = scheduled();
        assertEquals(1, first.size());
        // The first show is due 60 s out, allowing 5 s of drift between scheduling and this read.
        assertEquals(60_000, first.get(0).scheduledExecutionTime() - System.currentTimeMillis(), 5_000);

        ShadowLog.clear();
        // Running the task and idling the main looper delivers the queued callbacks; an empty
        // ATInterstitial log means show found the ad loaded, since only the not-loaded path logs
        // there.
        first.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("ATInterstitial").isEmpty());
        List<TimerTask> next = scheduled();
        // Tasks from the first read are dropped, leaving only the one scheduled after the close;
        // its delay must be near 30, 60 or 90 s.
        next.removeAll(first);
        assertEquals(1, next.size());
        long delay = next.get(0).scheduledExecutionTime() - System.currentTimeMillis();
        assertTrue(delay + " ms", Arrays.asList(30_000L, 60_000L, 90_000L).stream().anyMatch(d -> Math.abs(d - delay) < 5_000));

        AdManager.getInstance().initInterstitial();
        assertSame(interstitial, adManagerField("interstitialAd"));
    }
}

/*
 * Opens the game screen the way a first launch does. The setup builds the splash, clicks the
 * agreement popup's sure button and builds UnityPlayerActivity from the intent the splash started.
 * Tests then feed it lifecycle calls, memory callbacks, keys and touches, and read what reached
 * the player from the UnityPlayer log tag. The last test calls the bridge class directly. Ad state
 * is reset before and after each test, so the single timer task counted below belongs to this
 * test.
 */
package com.fenrovel.wangwangwanjuche;

import static com.fenrovel.wangwangwanjuche.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.game.zstb.test;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The game screen as the splash opens it after agreement, and the bridge the game's scripts call. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;

    @Before
    public void openFromAgreement() throws Exception {
        TestSupport.resetAds();
        // With nothing saved yet, the splash shows the agreement popup, which is the latest popup
        // window.
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
        View agree = shadowOf(splash.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(splash.getResources().getIdentifier("sure", "id", splash.getPackageName()));
        agree.performClick();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        game = controller.get();
    }

    @After
    public void reset() throws Exception {
        TestSupport.resetAds();
    }

    private static List<String> player() {
        return logs("UnityPlayer");
    }

    /**
     * Matches by prefix only, so the rest of a logged message may vary.
     */
    private static boolean logged(String prefix) {
        return player().stream().anyMatch(message -> message.startsWith(prefix));
    }

    @Test
    public void hostsPlayerStartsAdsAndHandsItLifecycleAndInput() throws Exception {
        // Child 0 of the content view must be the player itself, holding focus.
        View content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer && content.hasFocus());
        assertSame(game, UnityPlayer.currentActivity);
        assertTrue(logs("ATSDK").contains("init YOUR_APP_ID YOUR_APP_KEY"));
        assertTrue(logs("AdvertModel").contains("showBannerInit "));
        assertEquals(1, TestSupport.scheduled().size());
        assertTrue(player().contains("resume"));

        // The manifest entry is checked: singleTask routes a relaunch to onNewIntent, and the
        // listed configChanges bits keep the activity alive through rotation so
        // onConfigurationChanged runs instead.
        ActivityInfo info = game.getPackageManager().getActivityInfo(game.getComponentName(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        int reached = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        assertEquals(reached, info.configChanges & reached);

        ShadowLog.clear();
        Intent next = new Intent("next");
        // onNewIntent must also replace the activity's intent, so later getIntent calls see the
        // new one.
        controller.newIntent(next);
        assertSame(next, game.getIntent());
        game.onLowMemory();
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.onConfigurationChanged(landscape);
        game.onWindowFocusChanged(false);
        long now = SystemClock.uptimeMillis();
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(game.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, 1, 0)));
        // Destroy comes last, and the player's final logged call must be quit.
        controller.pause().stop().destroy();
        List<String> got = player();
        assertTrue(got.containsAll(List.of("pause", "lowMemory", "windowFocusChanged false")));
        assertTrue(logged("configurationChanged") && got.stream().anyMatch(m -> m.contains("land")));
        assertTrue(logged("injectEvent KeyEvent { action=ACTION_DOWN"));
        assertTrue(logged("injectEvent MotionEvent { action=ACTION_DOWN"));
        assertTrue(logged("injectEvent MotionEvent { action=ACTION_SCROLL"));
        assertEquals("quit", got.get(got.size() - 1));
    }

    @Test
    public void onlyCriticalTrimAndMultipleKeysShortCutToPlayer() {
        ShadowLog.clear();
        // Moderate and UI-hidden trim levels must not reach the player; only RUNNING_CRITICAL is
        // passed on, as lowMemory.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(player().contains("lowMemory"));
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertTrue(player().contains("lowMemory"));

        ShadowLog.clear();
        // This constructor builds an ACTION_MULTIPLE event carrying the characters abc; it must
        // still be handed to the player and reported as handled.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "abc", 0, 0)));
        assertTrue(logged("injectEvent KeyEvent { action=ACTION_MULTIPLE"));
    }

    @Test
    public void bridgeRepliesToGameAndOpensPrivacyPage() {
        ShadowLog.clear();
        // The bridge takes no activity; the privacy page below is started from the game screen,
        // which UnityPlayer.currentActivity holds.
        test bridge = new test();
        // The reply goes back through UnitySendMessage to the named object and method, with OK and
        // the passed data.
        bridge.jiLi("Player", "OnReward", "100");
        assertEquals("激励", logs("HeiHei").get(0));
        assertTrue(player().contains("UnitySendMessage Player.OnReward(OK,100)"));
        bridge.chaPing();
        assertEquals("插屏", logs("HeiHei").get(1));
        bridge.yszc();
        assertEquals("yszc", logs("yszc").get(0));
        LaunchTest.assertWebPage(shadowOf(game).getNextStartedActivity(), "file:///android_asset/privacy.html", "隐私政策");
    }
}

/*
 * Hosts the Unity player as the whole content view and forwards lifecycle, memory, configuration,
 * focus and input events to it. onCreate also starts the ad SDK. Then, through AdManager, it
 * starts the interstitial cycle and the banner, once the player is in place, since the banner
 * container is layered over that content.
 */
package com.fenrovel.wangwangwanjuche;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
    protected UnityPlayer unityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
        unityPlayer.requestFocus();

        // The SDK is started before the ad objects are created. initInterstitial comes before
        // showBanner, and both read the activity that AdManager finds through getInstance.
        AdSdkApplication.initSdk();
        AdManager.getInstance().initInterstitial();
        AdManager.getInstance().showBanner(UnityPlayerActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent available to the player
        setIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        unityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        unityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        unityPlayer.resume();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        unityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded, while onLowMemory always forwards.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            unityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        unityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-key events go straight to the player; the rest pass through normal dispatch, which
        // reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The player's return value decides whether the event counts as handled.
        return unityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return unityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return unityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return unityPlayer.injectEvent(event);
    }

}

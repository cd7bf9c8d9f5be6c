/*
 * Launches the app the way the home screen does on a fresh install, then acts on the agreement
 * popup. The setup resolves the launcher activity through the package manager, builds it and keeps
 * the newest popup window. Each test finds views inside that popup by id name and checks which
 * choice is saved, what starts next and whether the splash finishes. assertWebPage is shared with
 * the game screen tests.
 */
package com.fenrovel.wangwangwanjuche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

/** Starts the app from its launcher entry, as a user does on first install. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity splash;
    private PopupWindow dialog;

    @Before
    public void launch() throws Exception {
        // Sends Robolectric's captured logs to standard output as well.
        ShadowLog.stream = System.out;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so the test fails if that entry
        // moves to another activity.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        splash = Robolectric.buildActivity(type, main).setup().get();
        dialog = shadowOf(app).getLatestPopupWindow();
    }

    private View find(String name) {
        return dialog.getContentView().findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    @Test
    public void firstLaunchShowsAgreementDialogThatBackAndOutsideTouchesLeaveOpen() {
        assertTrue(splash instanceof AdSplashActivity);
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
        // The body text must carry two clickable spans, in order the service agreement and then
        // the privacy policy.
        CharSequence text = ((TextView) find("text")).getText();
        assertTrue(text.toString().startsWith("使用本产品之前"));
        ClickableSpan[] links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("服务协议", spanText(text, links[0]));
        assertEquals("隐私政策", spanText(text, links[1]));
        assertEquals("同意", ((TextView) find("sure")).getText().toString());
        assertEquals("不同意", ((TextView) find("sure_no")).getText().toString());
        // The window manager routes Back only to focusable windows and outside touches only to
        // windows that watch for them.
        int flags = ((WindowManager.LayoutParams) dialog.getContentView().getRootView().getLayoutParams()).flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // Merely showing the popup must not move on to the game.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static String spanText(CharSequence text, ClickableSpan span) {
        Spanned spanned = (Spanned) text;
        // Returns the characters a span covers, from its start offset to its end offset.
        return text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
    }

    @Test
    public void agreementLinksOpenBundledPages() {
        CharSequence text = ((TextView) find("text")).getText();
        ClickableSpan[] links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        // Each span opens the web page screen on a bundled asset, with the link text as its title.
        links[0].onClick(find("text"));
        assertWebPage(shadowOf(splash).getNextStartedActivity(), "file:///android_asset/user.html", "服务协议");
        links[1].onClick(find("text"));
        assertWebPage(shadowOf(splash).getNextStartedActivity(), "file:///android_asset/privacy.html", "隐私政策");
    }

    /**
     * Checks that an intent targets AdWebViewActivity and carries the given url and title extras.
     */
    static void assertWebPage(Intent intent, String url, String title) {
        assertEquals(AdWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void agreeSavesChoiceAndOpensGame() {
        find("sure").performClick();
        // The default passed is true, so reading false proves the agreement was written.
        assertFalse(app.getSharedPreferences("install", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        assertFalse(dialog.isShowing());
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declineEndsProcessWithStatusZero() {
        SecurityManager previous = System.getSecurityManager();
        Integer[] status = new Integer[1];
        // The replacement allows every permission check, so restoring the previous manager is not
        // refused. It also turns System.exit into a recorded status plus an exception that unwinds
        // the click.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            find("sure_no").performClick();
        } catch (SecurityException expected) {
            // System.exit was reached and trapped.
        } finally {
            System.setSecurityManager(previous);
        }
        // Status 0 is the normal exit code.
        assertEquals(Integer.valueOf(0), status[0]);
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Declining writes nothing: with a default of true, reading true means isFirst was not set
        // to false.
        assertTrue(app.getSharedPreferences("install", Context.MODE_PRIVATE).getBoolean("isFirst", true));
    }
}

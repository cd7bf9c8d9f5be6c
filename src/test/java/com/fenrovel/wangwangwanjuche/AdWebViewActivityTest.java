/*
 * Drives the in-app web page screen under Robolectric. Each test builds the activity from an
 * intent with a url extra and a title extra, then feeds the page's progress and download callbacks
 * straight into the shadowed WebView and checks the views they change. A second test covers
 * intents whose url is absent or empty, which must end the screen during create.
 */
package com.fenrovel.wangwangwanjuche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewActivityTest {

    /**
     * Looks a view up by its resource id name at run time, so a renamed or removed id gives null
     * here rather than a compile error.
     */
    private static View find(AdWebViewActivity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void showsTitledPageHidesProgressAtFullAndHandsDownloadsOn() throws Exception {
        Intent intent = new Intent().putExtra("url", "file:///android_asset/privacy.html").putExtra("title", "隐私政策");
        AdWebViewActivity activity = Robolectric.buildActivity(AdWebViewActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) find(activity, "simpleTitle")).getText().toString());
        WebView webView = (WebView) find(activity, "web_view");
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).getLastLoadedUrl());
        // The bundled asset must carry the same title, so the page and the header agree.
        try (InputStream page = activity.getAssets().open("privacy.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>隐私政策</title>"));
        }

        View progress = find(activity, "pb");
        // Progress below 100 keeps the bar shown; at 100 it goes away.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // Downloads are not handled inside the page: the test expects an ACTION_VIEW intent
        // carrying the file's URL.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a.apk", view.getDataString());
        // No installed app handles the link: the screen stays up instead of crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/b.apk", "", "", "application/vnd.android.package-archive", 1);
        assertFalse(activity.isFinishing());

        find(activity, "backWrap").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingOrEmptyUrlFinishesAtOnce() {
        for (Intent intent : new Intent[] {new Intent(), new Intent().putExtra("url", "")}) {
            // Only create is run, since the screen is expected to finish before it builds any
            // views.
            AdWebViewActivity activity = Robolectric.buildActivity(AdWebViewActivity.class, intent).create().get();
            assertTrue(activity.isFinishing());
            assertNull(find(activity, "web_view"));
        }
    }
}

/*
 * Shows a web page with a title bar, back button and progress bar. onCreate reads the url and
 * title extras and closes at once when the url is null or empty. Otherwise it sets the layout, and
 * setupWebView wires the views, turns on JavaScript plus DOM and database storage, tracks progress
 * and hands downloads to another app. AdSplashActivity and AdManager open it with bundled asset
 * pages.
 */
package com.fenrovel.wangwangwanjuche;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AdWebViewActivity extends Activity {
    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String title;
    /**
     * Nothing here changes it, so every download takes the external-app path.
     */
    private boolean externalDownloadEnabled = true;
    /**
     * Must run after setContentView, since every view is looked up by id in the inflated layout.
     */
    public void setupWebView() {
        backButton = findViewById(getResources().getIdentifier("backWrap","id",getPackageName()));
        titleView = findViewById(getResources().getIdentifier("simpleTitle","id",getPackageName()));
        titleView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = findViewById(getResources().getIdentifier("pb","id",getPackageName()));
        webView = findViewById(getResources().getIdentifier("web_view","id",getPackageName()));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, HTTPS pages may also load HTTP content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view , int newProgress){
                progressBar.setProgress(newProgress);
                // The bar is hidden once the first page reaches 100 and isn't shown again for
                // later pages.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, final String userAgent, final String contentDisposition,
                                        final String mimetype, long contentLength) {
                Log.d("webViewActivity", "DownloadListener-->url=" + url);
                // Downloads go to whichever app handles the URL; if none does, the page stays.
                if (externalDownloadEnabled) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // BROWSABLE limits the match to activities that accept links opened from a
                    // browser.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("webViewActivity", "no app for url=" + url);
                    }
                }
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // isEmpty covers both a missing extra, which is null, and an empty string.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        } else {
            setContentView(getResources().getIdentifier("activity_ad_web_view","layout",getPackageName()));
            setupWebView();
        }
    }
}

/*
 * Launch screen that shows a splash ad and then opens UnityPlayerActivity, or on first install
 * shows a consent dialog instead. The isFirst flag in the install preferences gates every path.
 * While it is true, no ad is requested and onAttachedToWindow shows the dialog; agreeing writes
 * false and opens the game, and declining exits the process. Once it is false, onCreate sizes the
 * container and shows or loads the ad, and the SDK callbacks lead to jumpToMain or to a delayed
 * start. The resumed and jumped flags let jumpToMain switch screens once, and only while the
 * activity is in the foreground.
 */
package com.fenrovel.wangwangwanjuche;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;

import java.util.HashMap;
import java.util.Map;

public class AdSplashActivity extends Activity implements ATSplashAdListener {

    private String TAG = "SplashActivity";
    FrameLayout adContainer;
    //首次安装隐私政策
    private ProtocolDialog dialog;
    private String placementId = "YOUR_SPLASH_PLACEMENT_ID";
    /**
     * Foreground flag: onResume sets it, onPause clears it, and jumpToMain also sets it when
     * called while paused.
     */
    boolean resumed;
    ATSplashAd splashAd;
    /**
     * Makes jumpToMain open the game at most once.
     */
    boolean jumped = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime, so renaming a resource breaks the
        // lookup without a build error.
        setContentView(getResources().getIdentifier("activity_csplash","layout",getPackageName()));
        adContainer = findViewById(getResources().getIdentifier("splash_ad_container","id",getPackageName()));

        ViewGroup.LayoutParams lps = adContainer.getLayoutParams();
        SharedPreferences preferences = getSharedPreferences("install", MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isFirst", true); // 默认值是true
        // No ad is requested until the user has agreed; on first install the dialog from
        // onAttachedToWindow takes over the screen.
        if (!isFirst) {
            // The container size follows the current orientation, which is then locked. A
            // 1080x2400 portrait screen gives 1080x2040, 85% of the height; landscape gives 90% of
            // the width by the full height.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                lps.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                lps.height = getResources().getDisplayMetrics().heightPixels;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                lps.width = getResources().getDisplayMetrics().widthPixels;
                lps.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
            }

            // The last argument is the fetch timeout in milliseconds, 5 seconds; this activity
            // receives every callback.
            splashAd = new ATSplashAd(this, placementId, null, this, 5000);
            Map<String, Object> localExtra = new HashMap<>();
            // The container size is handed to the SDK through these two local extra keys.
            localExtra.put("key_width", lps.width);
            localExtra.put("key_height", lps.height);

            splashAd.setLocalExtra(localExtra);

            // A ready ad is shown at once; otherwise onAdLoaded shows it after the load succeeds.
            if (splashAd.isAdReady()) {   //It is to check if splash ad is ready to show.
                Log.i(TAG, "SplashAd is ready to show.");

                splashAd.show(this, adContainer);
            } else {
                Log.i(TAG, "SplashAd isn't ready to show, start to request.");
                splashAd.loadAd(); //Request an splash ad and show it after it loads successfully.
            }

            ATSplashAd.checkSplashDefaultConfigList(this, placementId, null);
        }
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        //If SplashAd is loaded, this method will callback and isTimeout false;
        //IF SplashAd loads timeout, this method will callback and isTimeout true;
        if (!isTimeout) {
            splashAd.show(this, adContainer);
        } else {
            // A load that arrives after the timeout is only logged and never shown; leaving the
            // screen is left to onAdLoadTimeout.
            Log.i(TAG, "onAdLoaded isTimeout");
        }
    }

    @Override
    public void onAdLoadTimeout() {
        Log.i(TAG, "SplashAd load timeout");

        jumpToMain();
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.e(TAG, "onNoAdError:" + adError.getFullErrorInfo());

        // With no ad, a background thread waits 3.5 seconds and then opens the game if consent was
        // given and the activity isn't finishing. This path does not go through the resumed and
        // jumped flags.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SharedPreferences preferences = getSharedPreferences("install", MODE_PRIVATE);
                boolean isFirst = preferences.getBoolean("isFirst", true); // 默认值是true
                if (!isFirst) {
                    if (!isFinishing()) {
                        startActivity(new Intent(AdSplashActivity.this, UnityPlayerActivity.class));
                        finish();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        //Called when ads show.
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
        //Called when ads are clicked.
    }

    @Override
    public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd iatSplashEyeAd) {
        //Called when ads are closed.
        jumpToMain();
    }

    // Opens the game once the splash ad is done and this activity is in the foreground.
    public void jumpToMain() {
        // Called while paused, this only sets resumed and returns, and the next onResume calls it
        // again. Example: an ad click leaves the app and the ad is dismissed meanwhile; this call
        // marks resumed, and returning to the app runs the switch.
        if (!resumed) {
            resumed = true;
            return;
        }

        if (!jumped) {
            jumped = true;
            // Consent is checked again so the game never opens before the user has agreed.
            SharedPreferences preferences = getSharedPreferences("install", MODE_PRIVATE);
            boolean isFirst = preferences.getBoolean("isFirst", true); // 默认值是true
            if (!isFirst) {
                if (!isFinishing()) {
                    startActivity(new Intent(this, UnityPlayerActivity.class));
                    finish();
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true value here means jumpToMain was deferred while paused, so the switch happens now.
        if (resumed) {
            jumpToMain();
        }
        resumed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs; the default handling still processes the key.
        Log.i(TAG, "onKeyDown isn't ready to show, start to request.");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it doesn't outlive this activity.
        if (dialog!=null){
            dialog.dismiss();
        }
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }

    /**
     * 第一次安装隐私政策
     */
    @Override
    public void onAttachedToWindow() {
        // The dialog is anchored to adContainer, so it is shown here, once the window is attached,
        // rather than in onCreate.
        super.onAttachedToWindow();
        SharedPreferences preferences = getSharedPreferences("install", MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isFirst", true); // 默认值是true
        if (isFirst) {
            showProtocolDialog();
        }
    }

    //首次安装隐私政策
    private void showProtocolDialog() {
        View view = View.inflate(this, getResources().getIdentifier("inflate_protocol","layout",getPackageName()), null);
        view.findViewById(getResources().getIdentifier("sure","id",getPackageName())).setOnClickListener(v -> {
            // 点击同意后记录已经第一次安装过了
            SharedPreferences preferences = getSharedPreferences("install", MODE_PRIVATE);
            // apply writes to disk in the background but updates the in-memory value at once, so
            // later reads see false. The ad SDK is then started by UnityPlayerActivity through
            // initSdk.
            preferences.edit().putBoolean("isFirst", false).apply();
            if (dialog != null)
                dialog.dismiss();
            startActivity(new Intent(AdSplashActivity.this, UnityPlayerActivity.class));
            finish();
        });
        view.findViewById(getResources().getIdentifier("sure_no","id",getPackageName())).setOnClickListener(v -> {
            if (dialog != null)
                dialog.dismiss();
            finish();
            // Declining leaves the flag true, so the dialog appears again on the next launch;
            // System.exit ends the whole process.
            System.exit(0);
        });
        TextView textView = view.findViewById(getResources().getIdentifier("text","id",getPackageName()));
        SpannableString spannableString = new SpannableString("使用本产品之前，请务必仔细阅读并理解服务协议及隐私政策中规定的多有权利和限制。\u00a0我们一向尊重并会严格保护用户在使用本产品时的合法权益（包括用户隐私、用户数据等）不受到任何侵犯。");
        ClickableSpan serviceAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(new Intent(AdSplashActivity.this, AdWebViewActivity.class).putExtra("url", "file:///android_asset/user.html").putExtra("title", "服务协议"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007EEF"));
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        // Offsets count characters in the sentence above, end exclusive: 18 to 22 covers the
        // service agreement words and 23 to 27 the privacy policy words. Editing the text means
        // recounting them.
        spannableString.setSpan(serviceAgreementSpan, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(new Intent(AdSplashActivity.this, AdWebViewActivity.class).putExtra("url", "file:///android_asset/privacy.html").putExtra("title", "隐私政策"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007EEF"));
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        spannableString.setSpan(privacyPolicySpan, 23, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // LinkMovementMethod delivers taps to the ClickableSpans; without it the links don't
        // react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        ProtocolDialog.Builder builder = new ProtocolDialog.Builder(this);
        builder.setContentView(view);
        // Neither back nor an outside touch closes the dialog, so the user must agree or decline.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        dialog = builder.build();
        dialog.showAtLocation(adContainer, Gravity.CENTER, 0, 0); // show the dialog centered over the ad container
    }
}

/*
 * Prepares the process and the ad SDK at application start. onCreate starts the SDK only once the
 * isFirst flag in the install preferences is false, which AdSplashActivity writes when the user
 * agrees. On first launch onCreate only logs, and initSdk, called from UnityPlayerActivity, starts
 * the SDK using the static instance.
 */
package com.fenrovel.wangwangwanjuche;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.anythink.network.toutiao.TTATInitManager;

public class AdSdkApplication extends Application {

    private String TAG = "AdSdkApplication";
    private static AdSdkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // From API 28 processes can't share a WebView data directory, so any process other than
        // the main one gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(); //获取进程名
            if (!getPackageName().equals(processName))
                WebView.setDataDirectorySuffix(processName);
        }

        SharedPreferences preferences = getSharedPreferences("install", MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isFirst", true); // 默认值是true
        if (isFirst) {
            Log.i(TAG, "第一次安装");
        } else {
            ATSDK.setNetworkLogDebug(false);
            ATSDK.integrationChecking(getApplicationContext());
            TTATInitManager.getInstance().setIsOpenDirectDownload(false);
            ATSDK.deniedUploadDeviceInfo();   //设置拒绝上传设备信息
            ATSDK.init(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_KEY");
        }
    }

    /**
     * Repeats the start-up steps and passes three named device fields to deniedUploadDeviceInfo.
     * Only onCreate sets instance, so this must run after the application is created.
     */
    public static void initSdk() {
        ATSDK.setNetworkLogDebug(false);
        ATSDK.integrationChecking(instance);
        TTATInitManager.getInstance().setIsOpenDirectDownload(false);
        ATSDK.deniedUploadDeviceInfo("mac", "imei", "oaid");   //设置拒绝上传设备信息
        ATSDK.init(instance, "YOUR_APP_ID", "YOUR_APP_KEY");
    }

}

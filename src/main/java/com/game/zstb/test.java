/*
 * Methods that log and either reply through UnitySendMessage or open the privacy page via
 * AdManager.
 */
package com.game.zstb;

import android.util.Log;

import com.fenrovel.wangwangwanjuche.AdManager;
import com.unity3d.player.UnityPlayer;

public class test {
    public void jiLi(String objectName, String methodName, String amount) {
        Log.i("HeiHei", "激励");
        // Replies at once with OK, followed by the amount: an amount of 10 becomes OK,10.
        UnityPlayer.UnitySendMessage(objectName, methodName, "OK,"+amount);
    }

    public void chaPing() {
        Log.i("HeiHei", "插屏");
    }

    public void yszc() {
        Log.i("yszc", "yszc");
        AdManager.getInstance().showPrivacyPolicy();
    }
}

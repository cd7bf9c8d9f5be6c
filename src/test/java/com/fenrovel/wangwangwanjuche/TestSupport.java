/*
 * Helpers shared by the tests: reading log messages for a tag, reading and clearing AdManager's
 * private static fields by reflection, and listing the tasks still queued on its timer. resetAds
 * runs before and after ad tests, so no timer or cached ad carries over between them.
 */
package com.fenrovel.wangwangwanjuche;

import com.anythink.core.api.ATSDK;
import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

/** Log reading, and the static ad state that each test starts without. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Returns only the message text, in logging order, for one tag.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static Field adManager(String name) throws Exception {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object adManagerField(String name) throws Exception {
        // get(null) works because the fields are static.
        return adManager(name).get(null);
    }

    static void resetAds() throws Exception {
        // The timer is cancelled before its field is cleared, so tasks from an earlier test cannot
        // fire later.
        Timer timer = (Timer) adManagerField("timer");
        if (timer != null) {
            timer.cancel();
        }
        for (String name : new String[] {"appContext", "currentActivity", "handler", "interstitialAd", "timer"}) {
            adManager(name).set(null, null);
        }
        UnityPlayer.currentActivity = null;
        ATSDK.fill = false;
    }

    /** The tasks waiting on AdManager's timer, read from the timer's queue. */
    static List<TimerTask> scheduled() throws Exception {
        Field queueField = Timer.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(adManagerField("timer"));
        Field tasksField = queue.getClass().getDeclaredField("queue");
        Field sizeField = queue.getClass().getDeclaredField("size");
        tasksField.setAccessible(true);
        sizeField.setAccessible(true);
        TimerTask[] tasks = (TimerTask[]) tasksField.get(queue);
        List<TimerTask> waiting = new ArrayList<>();
        // The queue's array holds tasks from index 1 through size, with slot 0 unused.
        for (int i = 1; i <= sizeField.getInt(queue); i++) {
            waiting.add(tasks[i]);
        }
        return waiting;
    }
}

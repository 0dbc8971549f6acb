/*
 * Sends the reminder alarm broadcast and the boot and clock-change broadcasts to the app under
 * Robolectric. It then checks the notification posted, the alarm time kept in prefs, the scheduled
 * alarm, and the free gems paid when a reminder is tapped. timeUp fakes the running-task list
 * before sending the alarm, so each test picks whether the app counts as on top. setUp resets the
 * alarm singleton and fetches the prefs before every test.
 */
package com.drarevan.lwp.purewater.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.drarevan.lwp.purewater.LauncherActivity;
import com.drarevan.lwp.purewater.Screens;
import com.drarevan.purewater.free.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Screens.resetAlarmSingleton();
        app = RuntimeEnvironment.getApplication();
        prefs = Screens.prefs();
    }

    /** The alarm goes off with the task of topPackage on top, or with no task listed for null. */
    private Notification timeUp(String topPackage) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // String.valueOf turns a null package into "null" so ComponentName can still be built;
        // that task is not listed anyway when topPackage is null.
        top.topActivity = new ComponentName(String.valueOf(topPackage), "Top");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(
                topPackage == null ? Collections.emptyList() : Collections.singletonList(top));
        app.sendBroadcast(new Intent("com.drarevan.lwp.purewater.action.TIMEUP"));
        shadowOf(Looper.getMainLooper()).idle();
        // Notification id 0; null when none was posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private String alarmTime() {
        return prefs.getString(app.getString(R.string.key_set_alarm_time), null);
    }

    @Test
    public void reminderTapGivesTenGems() {
        // A launcher on top counts as the app not in use, so a reminder is posted and the alarm
        // time re-set.
        Notification n = timeUp("com.android.launcher");
        assertNotNull(alarmTime());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
        // 3 free gems are seeded; launching the tap intent adds 10, giving 13.
        prefs.edit().putInt(app.getString(R.string.key_pref_free_gem_count), 3).commit();
        Robolectric.buildActivity(LauncherActivity.class, tap).setup();
        assertEquals(13, prefs.getInt(app.getString(R.string.key_pref_free_gem_count), 0));
        assertEquals(app.getString(R.string.get_free_diamonds), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appOnTopGetsNoNotificationAndDropsAlarmTime() {
        // A stored alarm time is seeded so the test can check that it is removed.
        prefs.edit().putString(app.getString(R.string.key_set_alarm_time), "1").commit();
        assertNull(timeUp(app.getPackageName()));
        assertNull(alarmTime());
    }

    @Test
    public void noTaskListedStillRemindsAndRearms() {
        assertNotNull(timeUp(null));
        assertNotNull(alarmTime());
    }

    @Test
    public void bootAndTimeChangesRearmTheAlarm() {
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            // Prefs are cleared before each action, so the alarm time checked was written by that
            // broadcast alone.
            prefs.edit().clear().commit();
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            // The alarm time is stored as epoch milliseconds in a string and must lie in the
            // future.
            assertTrue(action, Long.parseLong(alarmTime()) > System.currentTimeMillis());
            assertNotNull(action, shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        }
        // getNextStartedService returns the earliest queued start, here the one from the first
        // broadcast.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootAfterAMissedAlarmPostsTheReminderAndSetsTheGemFlag() {
        // One millisecond after the epoch is long past, so boot sees a missed alarm.
        prefs.edit().putString(app.getString(R.string.key_set_alarm_time), "1").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0));
        assertTrue(prefs.getBoolean(app.getString(R.string.key_get_diamond_from_notification), false));
    }
}

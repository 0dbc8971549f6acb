/*
 * Tests the launcher activity's flow. It sends the user to the live wallpaper picker for this
 * app's service. Once the picker answers, it starts NotificationService, arms the reminder alarm
 * and finishes, unless reminders are turned off.
 */
package com.drarevan.lwp.purewater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drarevan.lwp.purewater.setting.NotificationService;
import com.drarevan.purewater.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test, since static state lives on across tests while Robolectric
        // rebuilds the application.
        Screens.resetAlarmSingleton();
        app = RuntimeEnvironment.getApplication();
        prefs = Screens.prefs();
    }

    private LauncherActivity pickWallpaper() {
        // Resolves this package's launcher entry to its component, as the home screen would, and
        // puts it on the intent.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launch.setComponent(app.getPackageManager().resolveActivity(launch, 0).getComponentInfo().getComponentName());
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // The picker is started for a result; its action and its component extra must name this
        // app's wallpaper service.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.intent.getAction());
        assertEquals(new ComponentName(app, LiveWallPaperService.class),
                picker.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        // RESULT_OK plays the user choosing the wallpaper, which is what sets off the rest of the
        // launcher's work.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
        return activity;
    }

    @Test
    public void launcherOpensPickerThenStartsReminderAndFinishes() {
        LauncherActivity activity = pickWallpaper();
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // The scheduled alarm's PendingIntent must carry the TIMEUP action.
        assertEquals("com.drarevan.lwp.purewater.action.TIMEUP", shadowOf(shadowOf(am).getNextScheduledAlarm()
                .operation).getSavedIntent().getAction());
        // Only the presence of a saved alarm time is checked, not its value.
        assertNotNull(prefs.getString(app.getString(R.string.key_set_alarm_time), null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remindersOffArmNothing() {
        // With the reminder preference off, picking the wallpaper must neither start the service
        // nor schedule an alarm.
        prefs.edit().putBoolean(app.getString(R.string.key_notification), false).commit();
        pickWallpaper();
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void notificationLaunchGivesNoGemsWithoutTheFlag() {
        // Only the came-from-notification extra is set; with it alone the free-gem count stays 0
        // and no toast appears.
        Intent i = new Intent(app, LauncherActivity.class).putExtra(app.getString(R.string.key_come_from_notification), true);
        Robolectric.buildActivity(LauncherActivity.class, i).setup();
        assertEquals(0, prefs.getInt(app.getString(R.string.key_pref_free_gem_count), 0));
        assertNull(ShadowToast.getLatestToast());
    }
}

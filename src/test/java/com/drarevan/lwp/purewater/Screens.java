/*
 * Static helpers for the activity tests. They read the "water_pool_prefs" preferences and build
 * activities with Robolectric, then idle the main looper so that posted work finishes. They also
 * turn the intent a screen started into the next activity, click or choose preferences, and fill
 * IabHelper.testInventory with purchases. open() chains openSettings(), click() and follow()
 * together for one settings row.
 */
package com.drarevan.lwp.purewater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.android.linpus.inappbilling.util.IabHelper;
import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;
import com.drarevan.lwp.purewater.setting.NotificationAlarm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: open a screen, follow the intent it started, click a preference, own a pack. */
public final class Screens {
    private Screens() {
    }

    public static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. SceneTestBase seeds and reads this same file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("water_pool_prefs", 0);
    }

    public static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The alarm singleton keeps the AlarmManager of the first test's application. */
    public static void resetAlarmSingleton() throws Exception {
        // Clearing the static field makes the next request build a fresh instance for the current
        // application. This must run before a test first asks for the alarm.
        java.lang.reflect.Field f = NotificationAlarm.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static LiveWallPaperSettings openSettings() {
        return start(new Intent(RuntimeEnvironment.getApplication(), LiveWallPaperSettings.class));
    }

    /** Builds and shows the activity an intent names, and lets its billing answer. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name a component. The cast is unchecked, so a wrong T only fails
            // where the caller assigns the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible. idle() then
            // runs whatever it posted.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that `from` started last, built from its intent. */
    public static <T extends Activity> T follow(Activity from) {
        // The intent is consumed, so a second follow() from the same activity needs a second
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from " + from);
        }
        return start(intent);
    }

    public static void click(PreferenceActivity screen, String key) {
        Preference preference = screen.findPreference(key);
        // Clicks with the screen as parent. A key that is not on the screen ends in a
        // NullPointerException.
        preference.performClick(screen.getPreferenceScreen());
        idle();
    }

    /** Picks a value of a list preference, as its dialog does. */
    public static void choose(Preference list, String value) {
        // Calls the change listener directly and ignores the boolean it returns. A preference
        // without a listener throws here.
        list.getOnPreferenceChangeListener().onPreferenceChange(list, value);
    }

    /** Opens LiveWallPaperSettings, clicks the row `key` and builds the screen that starts. */
    public static <T extends Activity> T open(String key) {
        LiveWallPaperSettings settings = openSettings();
        click(settings, key);
        return follow(settings);
    }

    /** The billing stand-in holds these purchases (tests reset it to null). */
    public static void own(String... skus) {
        // Each SKU becomes a Purchase in a new Inventory. own() with no arguments installs an
        // empty inventory rather than null.
        Inventory inventory = new Inventory();
        for (String sku : skus) {
            inventory.addPurchase(new Purchase(sku));
        }
        IabHelper.testInventory = inventory;
    }
}

/*
 * Runs the app on Robolectric the way the system would, playing the host's side. It fires the
 * launcher intent, answers the wallpaper picker, binds and drives the wallpaper service, then
 * opens both settings screens. Each result is printed instead of asserted. The TabHost and TabSpec
 * shadows from MyTabTest apply to the whole run.
 */
package com.drarevan.lwp.purewater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.lwp.purewater.setting.MyTabTest;
import com.drarevan.purewater.free.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android does, on Robolectric, and prints what it shows. It plays the
 * host's part only. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabTest.DeviceTabHost.class, MyTabTest.DeviceTabSpec.class})
public class AppStart {

    // The application Robolectric built for this run; it records the activities, services and
    // alarms that the app starts.
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher intent: " + launcher);
        Activity activity = Screens.start(launcher);
        // The launcher is expected to have asked for a result, and the first such request is taken
        // as the picker and printed with its extras.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("started: " + picker + " " + picker.getExtras());
        // the picker returns
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        printWhatTheAppShowed();
        // Shows whether the launcher finished itself after the picker's answer.
        System.out.println("launcher finished: " + activity.isFinishing());
        showWallpaper();
        openSettings();
    }

    /** The system binds the wallpaper, gives its engine a surface, shows it and touches it. */
    private void showWallpaper() {
        // setupService creates the service and runs onCreate, as the system does before it asks
        // for an engine.
        LiveWallPaperService service = Robolectric.setupService(LiveWallPaperService.class);
        AndroidLiveWallpaperService.GdxEngine engine = (AndroidLiveWallpaperService.GdxEngine) service.onCreateEngine();
        // A 1080 x 1920 portrait surface; the touches below land on its centre, (540, 960).
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 960, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 540, 960, 0));
        // Five frames, each 33 ms apart on the shadow clock: a render is requested, the clock is
        // advanced, and the main looper is idled so the posted frame runs.
        for (int frame = 0; frame < 5; frame++) {
            Gdx.graphics.requestRendering();
            ShadowSystemClock.advanceBy(Duration.ofMillis(33));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more water step outside the render loop before the vertex count is printed.
        WaterFactory.waterDefaultQualityWater.update();
        System.out.println("wallpaper: " + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight()
                + ", frames rendered " + Gdx.graphics.getFrameId()
                + ", water mesh vertices after the touch " + WaterFactory.waterDefaultQualityWater.getMesh().getNumVertices());
        // Hidden and destroyed as the system would do once the wallpaper goes away.
        engine.onVisibilityChanged(false);
        service.onDestroy();
    }

    /** The wallpaper's settings activity, then the older preference screen. */
    private void openSettings() {
        // setup drives the activity through create, start, resume and visible; the idle then runs
        // whatever it posted.
        MyTab tab = Robolectric.buildActivity(MyTab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabWidget tabs = tab.findViewById(android.R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("MyTab tab " + i + ": " + ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
        }
        ListView rows = tab.findViewById(R.id.list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each adapter item is a Map, and its text entry holds the row's label.
            System.out.println("Settings row " + i + ": " + ((Map<?, ?>) rows.getAdapter().getItem(i)).get("text"));
        }
        LiveWallPaperSettings settings = Robolectric.buildActivity(LiveWallPaperSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        printPreferences(settings.getPreferenceScreen(), "");
    }

    // Descends only into PreferenceCategory children, indenting two more spaces per level; any
    // other group prints as a single line.
    private void printPreferences(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            System.out.println("LiveWallPaperSettings " + indent + preference.getTitle());
            if (preference instanceof PreferenceCategory) {
                printPreferences((PreferenceGroup) preference, indent + "  ");
            }
        }
    }

    private void printWhatTheAppShowed() {
        // Runs pending main-looper work first, so everything the app posted shows up in the queues
        // read below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // getNextStartedActivity removes each intent as it returns it, so the loop drains the
        // queue; the services loop works the same way.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started activity: " + intent);
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("started service: " + intent);
        }
        // Only the latest toast is printed, not every toast shown.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
        }
        // Counts the scheduled alarms rather than printing them.
        System.out.println("alarms: " + shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }
}

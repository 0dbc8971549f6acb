/*
 * Acts as a launch step for the live wallpaper. onCreate logs a screen view, clears notification
 * 0, grants free gems when opened from a reminder notification, and opens the system wallpaper
 * picker for a result. When the picker returns, onActivityResult restarts the reminder service and
 * alarm if notifications are on, then finishes. handleQueryInventory marks the app ad-free in the
 * shared water_pool_prefs file when any of four purchases exist or the full version is running.
 */
package com.drarevan.lwp.purewater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevan.lwp.purewater.setting.AnalyticsSampleApp;
import com.drarevan.lwp.purewater.setting.BillingHelpListenerInterface;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.lwp.purewater.setting.NotificationAlarm;
import com.drarevan.lwp.purewater.setting.NotificationService;
import com.drarevan.purewater.free.R;

@SuppressLint("ServiceCast")
public class LauncherActivity extends Activity implements BillingHelpListenerInterface {
    /**
     * Holds the most recently created instance for getInstance; set in onCreate.
     */
    private static Activity mActivity = null;
    /**
     * Gems credited on a notification launch; freeDailyGem is the amount for each 24-hour check.
     */
    private int freeGem = 10;
    private int freeDailyGem = 5;

    public static Activity getInstance() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Tracker tracker = ((AnalyticsSampleApp) getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
        tracker.setScreenName("LauncherActivity_New");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        ((NotificationManager) getSystemService("notification")).cancel(0);
        SharedPreferences md = getSharedPreferences("water_pool_prefs", 0);
        SharedPreferences.Editor ed = md.edit();
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            // The grant needs both this extra and the stored flag. For example, a stored count of
            // 3 becomes 13, then the flag is removed so a repeat launch grants nothing.
            if (b.getBoolean(getString(R.string.key_come_from_notification))) {
                getIntent().getExtras().remove(getString(R.string.key_come_from_notification));
                boolean isGetGem = md.getBoolean(getString(R.string.key_get_diamond_from_notification), false);
                if (isGetGem) {
                    int freeGemCount = md.getInt(getString(R.string.key_pref_free_gem_count), 0);
                    int freeGemCount2 = freeGemCount + this.freeGem;
                    ed.putInt(getString(R.string.key_pref_free_gem_count), freeGemCount2);
                    ed.remove(getString(R.string.key_get_diamond_from_notification));
                    ed.commit();
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this, getString(R.string.get_free_diamonds), 1).show();
                }
            }
        }
        // The flag is cleared on every launch, even without a notification, so it only pays out
        // when the app is opened from the notification.
        ed.remove(getString(R.string.key_get_diamond_from_notification));
        ed.commit();
        // The reminder alarm is cancelled here and set again in onActivityResult only when
        // notifications are on.
        NotificationAlarm.getInstance().removeAlarm(this);
        Intent intent = new Intent();
        // From API 16 the picker can open straight on this app's wallpaper service. Older versions
        // only get the generic chooser, so a centred toast names the entry to pick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, LiveWallPaperService.class));
        } else {
            intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            String toastString = getResources().getString(R.string.wallpaper_selection_hint);
            Toast toast = Toast.makeText(this, toastString + " \"" + getResources().getString(com.drarevan.advertisement.R.string.app_name) + "\"", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // onActivityResult checks neither this request code nor the result, so a cancelled picker
        // leads to the same steps.
        startActivityForResult(intent, 8080);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Scans all running services for NotificationService. A pid of 0 marks a service record with
     * no process, so it does not count as running.
     */
    private boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
            if (NotificationService.class.getName().equals(service.service.getClassName()) && service.pid != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyTab.previewStateForShortcutIcon = false;
        SharedPreferences md = getSharedPreferences("water_pool_prefs", 0);
        // With no stored value, the notification setting defaults to on for non-full versions and
        // off for the full version.
        boolean isCheckNotificationButton = md.getBoolean(getString(R.string.key_notification), !MyTab.isFullVersion);
        if (isCheckNotificationButton) {
            // The service is started only when it is not already running, but the alarm is set
            // either way.
            if (!isServiceRunning(this)) {
                getSharedPreferences("water_pool_prefs", 0);
                Intent i = new Intent(this, NotificationService.class);
                startService(i);
            }
            NotificationAlarm.getInstance().setAlarm(this, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing here ends the launcher once the picker returns, so it does not stay on screen.
        finish();
    }

    @Override
    public void purchaseSuccessd(Purchase purchase) {
    }

    @Override
    public void handleQueryInventory(Inventory inventory) {
        SharedPreferences md = getSharedPreferences("water_pool_prefs", 0);
        boolean isBuyNoAds = md.getBoolean(getString(R.string.key_buy_free_ad), false);
        // Once the ad-free flag is true, this method neither rechecks nor clears it.
        if (!isBuyNoAds) {
            SharedPreferences.Editor ed = md.edit();
            Purchase purchase1 = null;
            Purchase purchase2 = null;
            Purchase purchase3 = null;
            Purchase purchase4 = null;
            // The MyTab flag selects which of two SKU sets is queried.
            if (MyTab.isZedgeVersion) {
                purchase1 = inventory.getPurchase(getString(R.string.SKU_zedge_fish));
                purchase2 = inventory.getPurchase(getString(R.string.SKU_zedge_turtlefrog));
                purchase3 = inventory.getPurchase(getString(R.string.SKU_zedge_background));
                purchase4 = inventory.getPurchase(getString(R.string.SKU_zedge_theme));
            } else {
                purchase1 = inventory.getPurchase(getString(R.string.SKU_fish));
                purchase2 = inventory.getPurchase(getString(R.string.SKU_turtlefrog));
                purchase3 = inventory.getPurchase(getString(R.string.SKU_background));
                purchase4 = inventory.getPurchase(getString(R.string.SKU_theme));
            }
            // Any one owned purchase, or the full version alone, is enough to mark the app
            // ad-free; LiveWallPaperService reads this flag to decide on its banner.
            if (purchase1 != null || purchase2 != null || purchase3 != null || purchase4 != null || MyTab.isFullVersion) {
                ed.putBoolean(getString(R.string.key_buy_free_ad), true);
                ed.commit();
            }
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase) {
    }

    @Override
    public void onPurchaseButtonClick(String sku_name, int RC_REQUEST, String purchase_count_str) {
    }

    private void dailyFreeGemCheck() {
        if (!MyTab.isFullVersion) {
            SharedPreferences md = getSharedPreferences("water_pool_prefs", 0);
            SharedPreferences.Editor ed = md.edit();
            // The last grant time is stored as a string of milliseconds; a missing value reads as
            // 0, meaning never granted.
            long lastTriggerTime = Long.parseLong(md.getString(getString(R.string.key_set_free_open_gem_time), "0"));
            long currentTime = System.currentTimeMillis();
            // 86400000 ms is 24 hours. A grant at time t allows the next one from t+86400000, and
            // a stored count of 7 then becomes 12.
            if (lastTriggerTime == 0 || currentTime - lastTriggerTime >= 86400000) {
                int freeGemCount = md.getInt(getString(R.string.key_pref_free_gem_count), 0);
                int freeGemCount2 = freeGemCount + this.freeDailyGem;
                ed.putInt(getString(R.string.key_pref_free_gem_count), freeGemCount2);
                ed.putString(getString(R.string.key_set_free_open_gem_time), Long.toString(currentTime));
                ed.commit();
                Toast.makeText(this, getString(R.string.daily_free_gem), 1).show();
            }
        }
    }
}

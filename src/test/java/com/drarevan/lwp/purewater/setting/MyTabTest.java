/*
 * Drives the tabbed settings activity MyTab under Robolectric the way a user would. Each test
 * opens it, clicks list rows, dialog items, store tiles and tabs, then checks the values written
 * to shared preferences, the intents started, the toasts and the tab it lands on. The helpers
 * build on each other: open keeps the controller and activity in fields, and page finds the
 * fragment in the content frame. The helpers list, row, tap, shown and tile all look into that
 * fragment's view, so they must follow open and always act on the page the last click brought up.
 * Owned packs come from pref flags set before open, or from the static test inventory on
 * IabHelper, which the after-hook clears.
 */
package com.drarevan.lwp.purewater.setting;

import static com.drarevan.lwp.purewater.Screens.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.linpus.inappbilling.util.IabHelper;
import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;
import com.drarevan.lwp.purewater.LiveWallPaperService;
import com.drarevan.lwp.purewater.Screens;
import com.drarevan.lwp.purewater.WaterLiveWallPaper;
import com.drarevan.purewater.free.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The two shadow classes listed in the config replace Robolectric's own for every test in this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabTest.DeviceTabHost.class, MyTabTest.DeviceTabSpec.class})
public class MyTabTest {
    /** Robolectric's own TabHost shadow shows no tab on addTab; with these the platform's TabHost runs. */
    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {}

    // Tests seed flags and balances here before open, so the activity starts with those values.
    private final SharedPreferences prefs = Screens.prefs();
    // Set by open; tests reuse it to run pause, stop, restart and resume on the same activity.
    private ActivityController<MyTab> controller;
    private MyTab tab;

    @Before
    public void resetAlarmSingleton() throws Exception {
        Screens.resetAlarmSingleton();
    }

    @After
    public void resetBilling() {
        // testInventory is static and would outlive the test, so it is cleared and the next test
        // starts with no purchases unless it sets its own.
        IabHelper.testInventory = null;
    }

    private void open(Intent intent) {
        // setup runs create, start and resume and makes the activity visible, and window focus is
        // granted too; the idle afterwards lets posted work finish before views are read.
        controller = Robolectric.buildActivity(MyTab.class, intent).setup().windowFocusChanged(true);
        tab = controller.get();
        idle();
    }

    private void open() {
        open(new Intent());
    }

    private String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void set(int... keys) {
        // commit writes at once, so the flag is in place before the next step opens or reads
        // anything.
        for (int key : keys) prefs.edit().putBoolean(s(key), true).commit();
    }

    private String str(int key) {
        // Returns null when the key was never written, which tests use to prove that a locked row
        // stored nothing.
        return prefs.getString(s(key), null);
    }

    private boolean on(int key) {
        return prefs.getBoolean(s(key), false);
    }

    private Fragment page() {
        // The content frame holds the current page; fragment transactions are posted, so this sees
        // a newly opened page only after the idle that every click helper runs.
        return tab.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private ListView list() {
        return (ListView) page().getView().findViewById(R.id.list_view);
    }

    private void row(int... rows) {
        for (int r : rows) {
            ListView lv = list();
            // The row view is built fresh from the adapter rather than taken from the laid-out
            // children, so rows off screen can be clicked too. The idle between indices makes
            // row(0, 1, 2) a path: each index is looked up on the page the previous click opened.
            lv.performItemClick(lv.getAdapter().getView(r, null, lv), r, r);
            idle();
        }
    }

    /** A finger tap on a shown row, where the row's own views may take the touch. */
    private void tap(int row) {
        // Child index is adapter position minus the first shown position: after setSelection(8)
        // the first is 8, so tap(8) takes child 0. The row must be on screen, or v is null.
        View v = list().getChildAt(row - list().getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        // The touch lands at the row's vertical middle, 10 px from the left edge.
        float y = v.getTop() + v.getHeight() / 2f;
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // Moving the clock a second past the touch lets any click handling the touch posted with a
        // delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Tests use tab 0 for the settings lists, 1 for the store, 2 for reminders and promoted apps,
    // and 3 for the mail page.
    private void tabTo(int i) {
        ((TabWidget) tab.findViewById(android.R.id.tabs)).getChildTabViewAt(i).performClick();
        idle();
    }

    private int currentTab() {
        return ((TabHost) tab.findViewById(android.R.id.tabhost)).getCurrentTab();
    }

    private void choose(int which) {
        // which is the position of the item in the latest alert dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    private void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void back() {
        // Down then up, as the system sends them, so handlers that act on either edge both see the
        // key.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void gems(int paid, int free) {
        // Both balances go in one commit; paid and free read -1 when unwritten, which tells a
        // missing count apart from zero.
        prefs.edit().putInt(s(R.string.key_pref_gem_count), paid).putInt(s(R.string.key_pref_free_gem_count), free).commit();
    }

    private int paid() {
        return prefs.getInt(s(R.string.key_pref_gem_count), -1);
    }

    private int free() {
        return prefs.getInt(s(R.string.key_pref_free_gem_count), -1);
    }

    private String shown(int id) {
        // Tests read gem_text as the sum of both balances, for example 1350 = 150 paid + 1200
        // free.
        return ((TextView) page().getView().findViewById(id)).getText().toString();
    }

    /** One store tile; area is blueGemContent (paid gems), redGemContent (free gems) or buyItem. */
    private View tile(int position, int area) {
        GridView grid = (GridView) page().getView().findViewById(R.id.main_page_gridview);
        // Each call builds a new tile view from the adapter, so its visibility reflects the state
        // at the time it is built.
        return grid.getAdapter().getView(position, null, grid).findViewById(area);
    }

    private void unlock(int position, int area) {
        // When gems are short, the dialog on top after ok is the not-enough one, which callers
        // then read with message.
        tile(position, area).performClick();
        ok();
    }

    @Test
    public void koiNumberCustomFishAndEachTypesCountAndSize() {
        open();
        // The first row opens the fish page and its row 0 the count dialog; item 2 stores "15",
        // while item 1 holds the default "10" (see the settings-screen test).
        row(0);
        row(0);
        choose(2);
        // Each click lands on the page the one before opened; the chain ends with fish 01 set to
        // count 3 and size 1.
        row(1, 2, 4, 7);
        assertEquals("15", str(R.string.key_pref_fish_number));
        assertTrue(on(R.string.key_pref_enable_fish_custom));
        assertEquals("3", str(R.string.key_pref_fish_01));
        assertEquals("1", str(R.string.key_pref_fish_01_size));
    }

    @Test
    public void feedOnOffAndFoodType() {
        set(R.string.key_buy_feed);
        // key_buy_feed is set first; without it the feed toggle stores nothing, as the feed-toggle
        // test shows.
        open();
        row(1, 0, 2);
        assertTrue(on(R.string.key_pref_enable_fish_feed));
        assertTrue(on(R.string.key_pref_feed_type_02));
        // Switching feeding off clears the chosen food type too, as both asserts expect.
        row(1, 0);
        assertFalse(on(R.string.key_pref_feed_type_02));
        assertFalse(on(R.string.key_pref_enable_fish_feed));
    }

    @Test
    public void frogTurtleAndGoldTurtleCounts() {
        set(R.string.key_buy_frog, R.string.key_buy_turtle, R.string.key_buy_gold_turtle);
        open();
        row(2, 0);
        // Choice index i stores twice i: frog 3 gives "6", turtle 4 gives "8", gold turtle 2 gives
        // "4", and the turtle-only test gets "2" from 1.
        choose(3);
        row(1);
        choose(4);
        row(2);
        choose(2);
        assertEquals("6", str(R.string.key_key_frog_number));
        assertEquals("8", str(R.string.key_key_turtle_number));
        assertEquals("4", str(R.string.key_key_gold_turtle_number));
    }

    @Test
    public void themeAndCustomBackgroundFromTheGallery() throws Exception {
        set(R.string.key_buy_theme, R.string.key_buy_custom_bg);
        open();
        // Row r of the theme page stores theme0(r+1), so 5 gives "theme06"; row 6 switches the
        // custom background on.
        row(3, 5, 6);
        assertEquals("theme06", str(R.string.key_pref_scene_theme));
        assertTrue(on(R.string.key_pref_use_custom_bg));
        // the wallpaper runs in the same process: its service sets Gdx.files, its scene the size
        Robolectric.setupService(LiveWallPaperService.class);
        // The static limit is shrunk so small images can pass or exceed it, and restored in
        // finally because a static value outlives this test.
        int max = WaterLiveWallPaper.TEXTURE_MAX_SIZE;
        WaterLiveWallPaper.TEXTURE_MAX_SIZE = 64;
        try {
            // 64 by 32 is within 64 on both sides; the 65 by 8 picture below is one pixel too
            // wide.
            File fits = picture(64, 32, ".png");
            pick(fits);
            assertEquals(fits.getPath(), str(R.string.key_pref_custom_bg));
            pick(picture(65, 8, ".png"));
            assertTrue(ShadowToast.showedToast(s(R.string.warning_texture_is_big)));
            // The bytes are written as PNG whatever the suffix, so the format warning comes from
            // the .gif name; the rejected picks leave the earlier path stored.
            pick(picture(8, 8, ".gif"));
            assertEquals(s(R.string.warning_bg_format), ShadowToast.getTextOfLatestToast());
            assertEquals(fits.getPath(), str(R.string.key_pref_custom_bg));
        } finally {
            WaterLiveWallPaper.TEXTURE_MAX_SIZE = max;
        }
    }

    private static File picture(int w, int h, String suffix) throws Exception {
        File f = File.createTempFile("pond", suffix);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private void pick(File f) {
        // Row 7 of the theme page opens the picker; the file's URI is then handed back as a
        // successful result.
        row(7);
        Intent get = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(tab).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
    }

    @Test
    public void environmentWaterScrollingPerformanceAndReset() {
        open();
        // Walks the environment (row 4), water (row 5) and scrolling (row 6) subpages, with back
        // returning to the main list between them.
        row(4, 1);
        row(3);
        choose(2);
        back();
        row(5, 0);
        choose(2);
        row(1);
        choose(0);
        row(2);
        back();
        row(6, 3, 4);
        choose(1);
        back();
        assertTrue(on(R.string.key_pref_scene_show_shadow));
        assertEquals("2", str(R.string.key_pref_scene_rain_speed));
        assertEquals("0.03", str(R.string.key_pref_water_strength));
        assertEquals("2", str(R.string.key_pref_water_radius));
        assertFalse(prefs.getBoolean(s(R.string.key_pref_performance_gyroscope_water), true));
        assertTrue(on(R.string.key_pref_scroll_mode_auto));
        assertFalse(on(R.string.key_pref_scroll_mode_homescreen));
        assertEquals("1", str(R.string.key_pref_scroll_speed));
        // Balanced performance sets water radius to "3", over the "2" chosen above.
        row(7);
        choose(1);
        assertTrue(on(R.string.key_balanced_performance));
        assertEquals("3", str(R.string.key_pref_water_radius));
        // Reset turns balanced off and default on, and brings back homescreen scrolling and
        // strength "0.02" along with the rest_ok toast.
        row(8);
        assertTrue(on(R.string.key_default_performance));
        assertFalse(on(R.string.key_balanced_performance));
        assertTrue(on(R.string.key_pref_scroll_mode_homescreen));
        assertEquals("0.02", str(R.string.key_pref_water_strength));
        assertEquals(s(R.string.rest_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeShowsBalancesAndUnlocksWithPaidThenFreeGems() {
        IabHelper.testInventory = new Inventory();
        // One purchase of the first 150-gem pack; with 1200 free seeded, gem_text shows 1350.
        IabHelper.testInventory.addPurchase(new Purchase("water_pool_gems_150_01"));
        gems(0, 1200);
        // The SHORTCUT extra "1" opens the activity straight on the store page.
        open(new Intent().putExtra("SHORTCUT", "1"));
        assertTrue(page() instanceof StoreFragment);
        assertEquals("1350", shown(R.id.gem_text));
        assertEquals("1200", shown(R.id.free_gem_text));
        // Tile 0 costs 75, taken from paid: 150 becomes 75.
        unlock(0, R.id.blueGemContent);
        assertEquals(75, paid());
        // Tile 2 costs 140: the 75 paid go first, then 65 free, so 1200 becomes 1135.
        unlock(2, R.id.blueGemContent);
        assertEquals(0, paid());
        assertEquals(1135, free());
        assertEquals("1135", shown(R.id.gem_text));
        assertTrue(on(R.string.key_buy_fish) && on(R.string.key_buy_turtle));
        // buyItem shows on tile 0, which is now bought, and stays hidden on tile 1, which isn't.
        assertEquals(View.VISIBLE, tile(0, R.id.buyItem).getVisibility());
        assertEquals(View.INVISIBLE, tile(1, R.id.buyItem).getVisibility());
        // Clicking a bought tile answers item_has_purchased instead of charging again.
        tile(0, R.id.blueGemContent).performClick();
        assertEquals(s(R.string.item_has_purchased), message());
    }

    @Test
    public void gemPackGoesToBillingWhichAnswersUnpaid() {
        // No test inventory is set, so billing reports nothing paid: the pack dialog closes, no
        // alert shows and the balance stays 0.
        open();
        tabTo(1);
        page().getView().findViewById(R.id.buy_more_layout).performClick();
        Dialog packs = ShadowDialog.getLatestDialog();
        assertEquals("$ 0.99", ((TextView) packs.findViewById(R.id.gem_150_price_text)).getText().toString());
        packs.findViewById(R.id.gem150).performClick();
        idle();
        assertFalse(packs.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, paid());
        assertEquals("0", shown(R.id.gem_text));
    }

    @Test
    public void remindersToggleAndAnInstalledPromotedAppPays() {
        open();
        tabTo(2);
        View reminders = page().getView().findViewById(R.id.notification);
        // First click turns reminders off (the default reads as on), the second turns them on and
        // schedules an alarm, and the third cancels it and removes the alarm time.
        reminders.performClick();
        assertFalse(prefs.getBoolean(s(R.string.key_notification), true));
        reminders.performClick();
        assertTrue(on(R.string.key_notification));
        AlarmManager alarms = tab.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        reminders.performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNull(str(R.string.key_set_alarm_time));

        ListView apps = list();
        // Row 1's download button sends the user to the store page of promoted app 03.
        apps.getAdapter().getView(1, null, apps).findViewById(R.id.downloadImage).performClick();
        assertEquals("market://details?id=" + s(R.string.more_app_03_pkg),
                shadowOf(tab).getNextStartedActivity().getDataString());
        install(R.string.more_app_03_pkg);
        // A full stop and restart makes the page notice the install; app 03 pays 25 free gems.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(25, free());
        assertEquals("25", shown(R.id.gem_text));

        prefs.edit().putInt(s(R.string.key_share_app_08), 1).commit(); // shared while the page was paused
        // The share flag adds 20 on a plain pause and resume: 25 becomes 45.
        controller.pause().resume();
        idle();
        assertEquals(45, free());
    }

    private void install(int pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = s(pkg);
        // Registering the package makes the app see it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void mailRateAndSharePopup() {
        open();
        // Row 9 starts the rating link for this package; row 10 opens a share popup with two
        // options.
        row(9);
        Intent rate = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + tab.getPackageName(), rate.getDataString());
        row(10);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView options = (GridView) popup.getContentView().findViewById(R.id.share_layout);
        assertEquals(2, options.getAdapter().getCount());
        options.getAdapter().getView(0, null, options).performClick();
        options.getAdapter().getView(1, null, options).performClick();
        // The started activity is a chooser; the SEND intent sits in EXTRA_INTENT, carrying plain
        // text that ends in this app's store link.
        Intent send = shadowOf(tab).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + tab.getPackageName()));
        assertFalse(popup.isShowing());
        tabTo(3);
        page().getView().findViewById(R.id.mail).performClick();
        // The mail button on tab 3 also starts a chooser that wraps a SENDTO intent.
        Intent mail = shadowOf(tab).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("helpdesk@vendor.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void backInsideASubPageReturnsOneLevel() {
        open();
        row(0, 1, 2);
        assertTrue(page() instanceof FishCustomizeFragment);
        // Each back pops one page; the activity stays open on the main list.
        back();
        assertTrue(page() instanceof FishFragment);
        back();
        assertTrue(page() instanceof SettingsFragment);
        assertFalse(tab.isFinishing());
    }

    @Test
    public void fishFiveToNineNeedTheFishPack() {
        open();
        // Row 5 of the fish page still opens a customize page without the fish pack, while row 6
        // is locked and leads to the store tab.
        row(0, 1, 5);
        assertTrue(page() instanceof FishCustomizeFragment);
        back();
        row(6);
        assertEquals(1, currentTab());
        set(R.string.key_buy_fish);
        tabTo(0);
        // Once the pack is set, row 10 opens fish 09, and row 2 there stores "1".
        row(0, 10, 2);
        assertEquals("1", str(R.string.key_pref_fish_09));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFishSizeRowTakesTheTapAfterThePageScrolled() {
        set(R.string.key_pref_enable_fish_custom);
        // The qualifier gives a 360 by 640 dp screen at xhdpi, so rows get real positions for the
        // touch; 16 px is 8dp at two pixels per dp.
        open();
        row(0, 2);
        assertEquals(16, ((TextView) list().getChildAt(0).findViewById(R.id.text)).getTextSize(), 0); // a header's 8dp
        // Row 8 becomes the first shown row, so the tap hits a row that only appears after
        // scrolling; it stores size "2".
        list().setSelection(8);
        idle();
        tap(8);
        assertEquals("2", str(R.string.key_pref_fish_01_size));
    }

    @Test
    public void feedToggleNeedsThePackOrATrialAndTheLockedRowLeadsToTheStore() {
        open();
        row(1);
        // Without the pack or a trial the feed page has two rows, and tapping the toggle leaves
        // the key absent, not just false.
        assertEquals(2, list().getCount());
        tap(0);
        assertFalse(prefs.contains(s(R.string.key_pref_enable_fish_feed)));
        back();
        set(R.string.key_tempforfeed);
        row(1);
        tap(0);
        assertTrue(on(R.string.key_pref_enable_fish_feed));
        tap(1);
        assertEquals(1, currentTab());
    }

    @Test
    public void stopPanningTakesTheTapWhileAnotherModeIsSet() {
        open();
        row(6);
        // Scroll modes exclude each other: choosing stop clears the homescreen mode that was set.
        tap(0);
        assertTrue(on(R.string.key_pref_scroll_mode_stop));
        assertFalse(on(R.string.key_pref_scroll_mode_homescreen));
    }

    @Test
    public void resetToDefaultsResetsAllNineFishTypes() {
        // Fish 09 is seeded off its defaults; reset must give count "0" and size "2" even for the
        // last fish.
        prefs.edit().putString(s(R.string.key_pref_fish_09), "3").putString(s(R.string.key_pref_fish_09_size), "0").commit();
        open();
        row(8);
        assertEquals("0", str(R.string.key_pref_fish_09));
        assertEquals("2", str(R.string.key_pref_fish_09_size));
    }

    @Test
    public void eachCreatureNeedsItsOwnPack() {
        set(R.string.key_buy_turtle);
        open();
        // Only turtles are owned: the turtle row stores "2" from choice 1, while frog (row 0) and
        // gold turtle (row 2) lead to the store and store no count.
        row(2, 1);
        choose(1);
        assertEquals("2", str(R.string.key_key_turtle_number));
        row(0);
        assertEquals(1, currentTab());
        tabTo(0);
        row(2, 2);
        assertEquals(1, currentTab());
        assertNull(str(R.string.key_key_frog_number));
        assertNull(str(R.string.key_key_gold_turtle_number));
    }

    @Test
    public void themesThreeToSixAndTheCustomBackgroundNeedTheirPacks() {
        open();
        row(3);
        // The unbought theme page has seven rows; row 1 stores the free theme02, and row 2 leads
        // to the store.
        assertEquals(7, list().getCount());
        row(1);
        assertEquals("theme02", str(R.string.key_pref_scene_theme));
        row(2);
        assertEquals(1, currentTab());
        tabTo(0);
        // The locked custom-background row also leads to the store, leaving the theme and the
        // custom flag untouched.
        row(3, 6);
        assertEquals(1, currentTab());
        assertEquals("theme02", str(R.string.key_pref_scene_theme));
        assertFalse(prefs.contains(s(R.string.key_pref_use_custom_bg)));
    }

    @Test
    public void freeGemRouteSpendsFreeGemsOnlyAndNeverUnlocksNoAds() {
        open();
        tabTo(1);
        // Balances are set after the store is shown; the red route for tile 2 needs 500 free gems,
        // and 400 is short.
        gems(1000, 400);
        tile(2, R.id.redGemContent).performClick();
        ok();
        ok();
        assertEquals(s(R.string.no_enough_free_gem), message());
        assertFalse(on(R.string.key_buy_turtle));
        // Dismissing the not-enough-free dialog lands on tab 2.
        ok();
        assertEquals(2, currentTab());
        tabTo(1);
        gems(1000, 600);
        tile(2, R.id.redGemContent).performClick();
        // With 600 free, tile 2 leaves 100 free and the 1000 paid untouched.
        ok();
        ok();
        assertTrue(on(R.string.key_buy_turtle));
        assertEquals(1000, paid());
        assertEquals(100, free());
        // No-ads refuses the free route even with 1000 paid, and the free balance stays 100.
        tile(7, R.id.redGemContent).performClick();
        ok();
        assertEquals(s(R.string.no_enough_paid_gem), message());
        ok();
        assertFalse(on(R.string.key_buy_free_ad));
        assertEquals(100, free());
    }

    @Test
    public void bothCountersShowTheStoredBalancesAfterEitherUnlock() {
        open();
        tabTo(1);
        gems(150, 600);
        // The red route for tile 1 takes 500 of the 600 free; gem_text shows 150 + 100 = 250.
        tile(1, R.id.redGemContent).performClick();
        ok();
        ok();
        assertEquals("250", shown(R.id.gem_text));
        unlock(2, R.id.blueGemContent); // 140 of 150 paid
        unlock(0, R.id.blueGemContent); // 75: the 10 paid left and 65 of the 100 free
        // Both counters read 35: paid is 0 and free is 35.
        assertEquals("35", shown(R.id.gem_text));
        assertEquals("35", shown(R.id.free_gem_text));
    }

    @Test
    public void tooFewGemsOpenTheNotEnoughDialogsAndNoAdsTakesPaidGemsOnly() {
        open();
        tabTo(1);
        gems(50, 20);
        // 50 paid + 20 free = 70, short of the 75 for tile 0, so no_enough_gem shows and ok opens
        // the gem-pack dialog.
        unlock(0, R.id.blueGemContent);
        assertEquals(s(R.string.no_enough_gem), message());
        ok();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gem150));
        assertFalse(on(R.string.key_buy_fish));
        gems(100, 500);
        // No-ads costs 300 paid gems only: 100 paid is short even with 500 free.
        unlock(7, R.id.blueGemContent);
        assertEquals(s(R.string.no_enough_paid_gem), message());
        assertFalse(on(R.string.key_buy_free_ad));
        gems(300, 500);
        // With 300 paid, no-ads is bought for all 300, and the 500 free stay.
        unlock(7, R.id.blueGemContent);
        assertTrue(on(R.string.key_buy_free_ad));
        assertEquals(0, paid());
        assertEquals(500, free());
        // Leaving and returning rebuilds the store; after no-ads it has seven tiles, though a tile
        // at position 7 existed before.
        tabTo(0);
        tabTo(1);
        assertEquals(7, ((GridView) page().getView().findViewById(R.id.main_page_gridview)).getCount());
    }

    @Test
    public void everySlotOfAPackOwnedNeedsNoPurchase() {
        open();
        IabHelper.testInventory = new Inventory();
        for (int i = 1; i <= 12; i++) {
            // %02d gives ids _01 to _12; the inventory is set after open, and the test expects it
            // to be read when the pack is clicked.
            IabHelper.testInventory.addPurchase(new Purchase(String.format("water_pool_gems_150_%02d", i)));
        }
        tabTo(1);
        page().getView().findViewById(R.id.buy_more_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gem150).performClick();
        idle();
        assertEquals(s(R.string.no_need_purchase), message());
    }

    @Test
    public void promotedAppsAreCreditedOnce() {
        // Both apps are installed before open: app 03 pays 25 and app 01 15, for 40.
        install(R.string.more_app_03_pkg);
        install(R.string.more_app_01_pkg);
        open();
        tabTo(1);
        assertEquals(40, free());
        tabTo(2);
        // A second stop and restart cycle credits nothing more, so each app pays once.
        controller.pause().stop().restart().start().resume();
        idle();
        tabTo(1);
        assertEquals(40, free());
        assertEquals("40", shown(R.id.free_gem_text));
    }
}

/*
 * Opens the preference-screen settings activities, either directly or through the main settings
 * screen, using the helpers from Screens. Each test then checks what a tap stores in shared prefs,
 * which locked placeholders show while a pack isn't owned, and what balanced performance and reset
 * override. Two smaller tests check that a reopened screen builds a new ad and that the countdown
 * text has the HH:MM:SS shape.
 */
package com.drarevan.lwp.purewater.settings;

import static com.drarevan.lwp.purewater.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.linpus.advertisement.refactor.SettingMobAD;
import com.android.linpus.inappbilling.util.IabHelper;
import com.drarevan.lwp.purewater.LiveWallPaperService;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.purewater.free.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void resetBilling() {
        // The static inventory set by own would outlive the test, so it is cleared.
        IabHelper.testInventory = null;
    }

    private static boolean[] marks(Activity numbers) {
        ListView list = numbers.findViewById(R.id.potterySettingList);
        // Only laid-out children are counted; the list isn't scrolled, so child i is position i.
        boolean[] marks = new boolean[list.getChildCount()];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = ((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox1)).isChecked();
        }
        return marks;
    }

    @Test
    public void fishNumberListMarksTheStoredCount() {
        FishNumberSettingsActivity numbers = open(str(R.string.key_pref_fish_number));
        assertArrayEquals(new boolean[] {false, true, false, false}, marks(numbers)); // the scene's default 10
        // Position 2 stores "15", and a reopened list marks index 2.
        shadowOf((ListView) numbers.findViewById(R.id.potterySettingList)).performItemClick(2);
        assertEquals("15", prefs().getString(str(R.string.key_pref_fish_number), null));
        assertArrayEquals(new boolean[] {false, false, true, false}, marks(open(str(R.string.key_pref_fish_number))));

        LiveWallPaperSettings settings = openSettings();
        // Reset restores "10", and the list opened from the settings screen marks index 1 again.
        click(settings, str(R.string.key_pref_reset));
        assertEquals("10", prefs().getString(str(R.string.key_pref_fish_number), null));
        click(settings, str(R.string.key_pref_fish_number));
        assertArrayEquals(new boolean[] {false, true, false, false}, marks(follow(settings)));
    }

    @Test
    public void customFishStoresCountAndSizeOfTheChosenFish() {
        LiveWallPaperSettings settings = openSettings();
        click(settings, str(R.string.key_pref_enable_fish_custom));
        assertTrue(prefs().getBoolean(str(R.string.key_pref_enable_fish_custom), false));
        click(settings, "select_fish_1st");
        SelectFishSettings select = follow(settings);
        click(select, "koi_fish_2st");
        KoiFishSettings koi = follow(select);
        // Without the fish pack, fish 1 to 4 have a real preference, while 5 to 9 only have a
        // free_ placeholder.
        for (int i = 1; i <= 9; i++) {
            assertEquals(i > 4, koi.findPreference("fish_0" + i) == null);
            assertEquals(i <= 4, koi.findPreference("free_fish_0" + i) == null);
        }
        // Clicking a placeholder buys nothing, and the placeholder stays.
        click(koi, "free_fish_05");
        assertFalse(prefs().getBoolean("buyFish", false));
        assertNotNull(koi.findPreference("free_fish_05"));
        click(koi, "fish_02");
        FishTypeSettings type = follow(koi);
        // two_fish stores count "2" and small_fish stores size "0".
        click(type, str(R.string.key_two_fish));
        click(type, str(R.string.key_small_fish));
        assertEquals("2", prefs().getString(str(R.string.key_pref_fish_02), null));
        assertEquals("0", prefs().getString(str(R.string.key_pref_fish_02_size), null));
    }

    @Test
    public void environmentWaterScrollingAndPowerStoreWhatTheSceneReads() {
        EnvironmentSettings environment = open("environment_1st");
        // Leaf shows by default, so this click stores false.
        click(environment, str(R.string.key_pref_scene_show_leaf));
        choose(environment.findPreference(str(R.string.key_pref_scene_rain_speed)), "3");
        assertFalse(prefs().getBoolean(str(R.string.key_pref_scene_show_leaf), true));
        assertEquals("3", prefs().getString(str(R.string.key_pref_scene_rain_speed), null));

        WaterSettings water = open("water_1st");
        choose(water.findPreference(str(R.string.key_pref_water_strength)), "0.03");
        choose(water.findPreference(str(R.string.key_pref_water_radius)), "4");
        assertEquals("0.03", prefs().getString(str(R.string.key_pref_water_strength), null));
        assertEquals("4", prefs().getString(str(R.string.key_pref_water_radius), null));

        CameraSettings camera = open("camera_1st");
        click(camera, str(R.string.key_pref_scroll_mode_auto));
        choose(camera.findPreference(str(R.string.key_pref_scroll_speed)), "2");
        assertTrue(prefs().getBoolean(str(R.string.key_pref_scroll_mode_auto), false));
        assertFalse(prefs().getBoolean(str(R.string.key_pref_scroll_mode_homescreen), true));
        assertEquals("2", prefs().getString(str(R.string.key_pref_scroll_speed), null));

        PowerManagementSettings power = open("power_management_1st");
        // Balanced performance overrides both earlier choices: water radius 4 becomes 3 and rain
        // speed 3 becomes 2.
        click(power, str(R.string.key_balanced_performance));
        assertEquals("3", prefs().getString(str(R.string.key_pref_water_radius), null));
        assertEquals("2", prefs().getString(str(R.string.key_pref_scene_rain_speed), null));
    }

    @Test
    public void customBackgroundStoresThePickedPathWhenBought() throws Exception {
        BackgroundSettings unbought = open("background_1st");
        // Without the background SKU only the free variant exists, and clicking it buys nothing.
        assertNull(unbought.findPreference(str(R.string.key_pref_use_custom_bg)));
        click(unbought, str(R.string.key_pref_use_custom_bg_free));
        assertFalse(prefs().getBoolean("buyBackground", false));

        own(str(R.string.SKU_background));
        // The wallpaper runs in this process, so libGDX can measure the picked image.
        ServiceController<LiveWallPaperService> wallpaper = Robolectric.buildService(LiveWallPaperService.class).create();
        // A 480 by 800 surface gives the engine its size; no holder is passed.
        wallpaper.get().onCreateEngine().onSurfaceChanged(null, 0, 480, 800);
        LiveWallPaperSettings bought = follow(openSettings());
        click(bought, "background_1st");
        BackgroundSettings background = follow(bought);
        click(background, str(R.string.key_pref_use_custom_bg));
        assertTrue(prefs().getBoolean(str(R.string.key_pref_use_custom_bg), false));
        click(background, str(R.string.key_pref_custom_bg));
        Intent pick = shadowOf(background).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File image = folder.newFile("pond.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(background).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The path was stored on receiveResult, so destroying the wallpaper first doesn't affect
        // the assert.
        wallpaper.destroy();
        assertEquals(image.getPath(), prefs().getString(str(R.string.key_pref_custom_bg), null));
    }

    @Test
    public void aReopenedSettingsScreenBuildsItsOwnAd() {
        ActivityController<CameraSettings> first = Robolectric.buildActivity(CameraSettings.class).setup();
        // The ad is a static field, so the first screen's ad stays reachable after destroy;
        // assertNotSame proves the reopened screen set its own.
        SettingMobAD ad = CameraSettings.settingAdvertisement;
        first.destroy();
        Robolectric.buildActivity(CameraSettings.class).setup();
        assertNotSame(ad, CameraSettings.settingAdvertisement);
    }

    @Test
    public void theCountdownShowsHoursMinutesAndSeconds() {
        ElapseChronometer countdown = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.disappear_time_preference, null).findViewById(R.id.timerecordergiftfish1);
        // The tick listener is called once directly instead of waiting on the clock.
        countdown.getOnChronometerTickListener().onChronometerTick(countdown);
        // Hours, minutes and seconds must each be exactly two digits.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }
}

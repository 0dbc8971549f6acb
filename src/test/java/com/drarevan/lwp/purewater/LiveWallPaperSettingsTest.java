/*
 * Tests the older preference screen against the billing fake. Which rows exist and work depends on
 * the SKUs owned through own. Opening the screen re-reads the inventory into the purchase flags.
 * Each test first sets owned items or preferences, then opens the screen and clicks or chooses
 * rows through the Screens helpers.
 */
package com.drarevan.lwp.purewater;

import static com.drarevan.lwp.purewater.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import com.android.linpus.inappbilling.util.IabHelper;
import com.drarevan.purewater.free.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveWallPaperSettingsTest {
    @After
    public void resetBilling() {
        // The fake inventory is static, so it is cleared after each test to keep one test's
        // purchases out of the next.
        IabHelper.testInventory = null;
    }

    @Test
    public void feedingAndFoodTypeWithTheFishPack() {
        // Owning the fish SKU replaces the free feeding row with the full one.
        own(str(R.string.SKU_fish));
        LiveWallPaperSettings settings = follow(openSettings());
        assertNull(settings.findPreference(str(R.string.key_pref_enable_fish_feed_free)));
        Preference feedScreen = settings.findPreference(str(R.string.key_pref_set_fish_feed_screen));
        // The feed screen stays disabled until feeding is switched on.
        assertFalse(feedScreen.isEnabled());

        click(settings, str(R.string.key_pref_enable_fish_feed));
        assertTrue(prefs().getBoolean(str(R.string.key_pref_enable_fish_feed), false));
        assertTrue(feedScreen.isEnabled());

        ListView parent = new ListView(settings);
        // Row views are built with a ListView parent; clicking the second row's checkbox writes
        // its feed-type preference.
        settings.findPreference("feed_type_01").getView(null, parent);
        settings.findPreference("feed_type_02").getView(null, parent).findViewById(R.id.checkBox1).performClick();
        assertTrue(prefs().getBoolean(str(R.string.key_pref_feed_type_02), false));
    }

    @Test
    public void tortoiseAndFrogCountsWithTheirPack() {
        own(str(R.string.SKU_turtlefrog));
        LiveWallPaperSettings settings = follow(openSettings());
        assertNull(settings.findPreference(str(R.string.key_pref_tortoise_number_free)));
        choose(settings.findPreference(str(R.string.key_pref_tortoise_number)), "4");
        choose(settings.findPreference(str(R.string.key_pref_frog_number)), "6");
        assertEquals("4", prefs().getString(str(R.string.key_key_turtle_number), null));
        assertEquals("6", prefs().getString(str(R.string.key_key_frog_number), null));
    }

    @Test
    public void withoutPacksBuyRowsStandInAndBuyingUnlocksNothing() {
        // Nothing is owned: each full row must be absent, and its free counterpart is clicked
        // instead.
        LiveWallPaperSettings settings = openSettings();
        for (int[] pair : new int[][] {
                {R.string.key_pref_enable_fish_feed, R.string.key_pref_enable_fish_feed_free},
                {R.string.key_pref_tortoise_number, R.string.key_pref_tortoise_number_free},
                {R.string.key_pref_frog_number, R.string.key_pref_frog_number_free}}) {
            assertNull(settings.findPreference(str(pair[0])));
            click(settings, str(pair[1]));
        }
        // Clicking the free rows opens no activity, does not close the screen and sets no purchase
        // flag.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());
        for (String flag : new String[] {"buyFish", "buyFeed", "buyTurtle", "buyFrog", "buyAnyItem"}) {
            assertFalse(flag, prefs().getBoolean(flag, false));
        }
    }

    @Test
    public void openingRereadsTheInventoryAndClearsFlagsItDoesNotHold() {
        // Every purchase flag starts true; owning only the theme SKU must leave just buyTheme and
        // buyAnyItem set after opening.
        prefs().edit().putBoolean("buyFish", true).putBoolean("buyFeed", true).putBoolean("buyTurtle", true)
                .putBoolean("buyFrog", true).putBoolean("buyTheme", true).putBoolean("buyBackground", true)
                .putBoolean("buyAnyItem", true).commit();
        own(str(R.string.SKU_theme));
        LiveWallPaperSettings settings = follow(openSettings());
        assertTrue(prefs().getBoolean("buyTheme", false));
        assertTrue(prefs().getBoolean("buyAnyItem", false));
        for (String flag : new String[] {"buyFish", "buyFeed", "buyTurtle", "buyFrog", "buyBackground"}) {
            assertFalse(flag, prefs().getBoolean(flag, true));
        }
        // The frog pack is not owned, so the free frog row is still there.
        assertNotNull(settings.findPreference(str(R.string.key_pref_frog_number_free)));
    }

    @Test
    public void resetAboutRateAndShare() {
        // Non-default values for fish_07 and the theme, so that the reset shows.
        prefs().edit().putString("fish_07", "3").putString("pref_scene_theme", "theme05").commit();
        LiveWallPaperSettings settings = openSettings();
        click(settings, str(R.string.key_pref_reset));
        // After reset: fish_07 is 0, fish number 10, turtles 0 and theme theme01.
        assertEquals("0", prefs().getString(str(R.string.key_pref_fish_07), null));
        assertEquals("10", prefs().getString(str(R.string.key_pref_fish_number), null));
        assertEquals("0", prefs().getString(str(R.string.key_key_turtle_number), null));
        assertEquals("theme01", prefs().getString(str(R.string.key_pref_scene_theme), null));

        click(settings, str(R.string.key_pref_about));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        click(settings, str(R.string.key_pref_rate));
        // Rate opens this package's store page as a market data Uri.
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=com.drarevan.purewater.free", rate.getDataString());

        click(settings, str(R.string.key_pref_app_share));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // Share goes through a chooser that wraps an ACTION_SEND carrying the store address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.drarevan.purewater.free",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}

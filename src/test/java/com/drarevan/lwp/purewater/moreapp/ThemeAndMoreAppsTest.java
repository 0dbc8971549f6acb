/*
 * Opens the settings screen and the activities its rows start, then picks list rows through the
 * shadow ListView. Each test checks what a pick writes to the preferences, whether the screen
 * finishes, and what intent it starts. Purchases come from own(), and resetBilling puts
 * IabHelper.testInventory back to null after each test, so no pack carries over.
 */
package com.drarevan.lwp.purewater.moreapp;

import static com.drarevan.lwp.purewater.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.linpus.inappbilling.util.IabHelper;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.lwp.purewater.settings.IconPreference;
import com.drarevan.purewater.free.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndMoreAppsTest {
    @After
    public void resetBilling() {
        IabHelper.testInventory = null;
    }

    private static ThemeActivity openThemes(LiveWallPaperSettings settings) {
        click(settings, str(R.string.key_pref_scene_theme));
        return follow(settings);
    }

    private static void pick(Activity activity, int listId, int row) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).performItemClick(row);
        idle();
    }

    @Test
    public void freeThemeIsStoredForTheSceneAndLockedThemeAsksToBuy() {
        LiveWallPaperSettings settings = openSettings();
        IconPreference theme = (IconPreference) settings.findPreference(str(R.string.key_pref_scene_theme));
        theme.getView(null, new ListView(settings));
        ThemeActivity themes = openThemes(settings);
        ListView list = themes.findViewById(R.id.themeFreeList);
        // Row 2 shows a pro image and row 1 shows none. This is how the list marks locked and free
        // themes.
        assertNotNull(((ImageView) list.getChildAt(2).findViewById(R.id.themeFreeProImage)).getDrawable());
        assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.themeFreeProImage)).getDrawable());

        // Picking the locked row keeps the screen open and stores no theme.
        pick(themes, R.id.themeFreeList, 2);
        assertFalse(themes.isFinishing());
        assertNull(prefs().getString(str(R.string.key_pref_scene_theme), null));

        // Picking free row 1 stores "theme03" and finishes the screen. Handing its result back to
        // settings updates the row's value.
        pick(themes, R.id.themeFreeList, 1);
        assertTrue(themes.isFinishing());
        assertEquals("theme03", prefs().getString(str(R.string.key_pref_scene_theme), null));
        shadowOf(settings).receiveResult(themes.getIntent(), shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        assertEquals("theme03", theme.getValue());
    }

    @Test
    public void ownedThemePackUnlocksTheLockedThemes() {
        own(str(R.string.SKU_theme));
        // The inner follow() builds the LiveWallPaperSettings that the first one started on
        // opening. With the theme SKU owned, row 5 is stored as "theme06".
        ThemeActivity themes = openThemes(follow(openSettings()));
        pick(themes, R.id.themeFreeList, 5);
        assertEquals("theme06", prefs().getString(str(R.string.key_pref_scene_theme), null));
    }

    @Test
    public void moreAppsOpensTheStorePageOfTheChosenApp() {
        LiveWallPaperSettings settings = openSettings();
        click(settings, str(R.string.key_pref_more_app));
        MoreAppActivity apps = follow(settings);
        pick(apps, R.id.moreAppList, 1);
        // Row 1 starts ACTION_VIEW on a market details URI built from more_app_07_pkg.
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + str(R.string.more_app_07_pkg), store.getDataString());
    }
}

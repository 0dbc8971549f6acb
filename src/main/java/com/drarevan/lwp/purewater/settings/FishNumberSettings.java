/*
 * Shows the R.layout.pref screen and owns SHARED_PREFERENCE_ID, the preferences file name that
 * FishNumberSettingsActivity opens.
 */
package com.drarevan.lwp.purewater.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.advertisement.refactor.SettingMobAD;
import com.drarevan.purewater.free.R;

public class FishNumberSettings extends Activity {
    /**
     * Matches the literal "water_pool_prefs" used by the other settings classes, so all of them
     * read and write one file.
     */
    public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";
    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor editor;
    private ISettingADListener settingAdListener;
    private static SettingMobAD settingAdvertisement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref);
    }
}

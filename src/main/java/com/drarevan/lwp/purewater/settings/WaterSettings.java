/*
 * Preference screen for water strength, water radius and stopping the water, which writes each
 * change into the water_pool_prefs file and manages a banner ad. onCreate loads the stored values
 * into the three widgets and reads the purchase flag. When nothing was bought, it creates the
 * static ad if none exists and registers itself with it as listener container. The listener handed
 * back through setListener receives pause, resume and destroy from this activity's lifecycle.
 * WaterAdsPreference reads the same static fields to place the medium-size ad.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.android.linpus.advertisement.refactor.AbstractAD;
import com.android.linpus.advertisement.refactor.ForeGroundFishActivityMobAD;
import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.advertisement.refactor.SettingMobAD;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.lwp.purewater.VersionUtil;
import com.drarevan.purewater.free.R;

public class WaterSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, IADListenerContainer
{
    private ListPreference waterRadiusPreference;
    private ListPreference waterStrengthPreference;
    private CheckBoxPreference stopWaterPreference;

    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor editor;

    /**
     * Static; onDestroy releases it, so each opened screen builds its own.
     */
    public static SettingMobAD settingAdvertisement;
    private ISettingADListener settingAdListener;

    public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";

    public static final String BUYANYITEM = "buyAnyItem";

    public static boolean buyAnyItem = false;

    public static boolean needShowAdWidthFull = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.water_preference);

        sharedPreference = this.getSharedPreferences(SHARED_PREFERENCE_ID, 0);

        editor = sharedPreference.edit();

        waterStrengthPreference = (ListPreference) findPreference(getString(R.string.key_pref_water_strength));
        waterStrengthPreference.setOnPreferenceChangeListener(this);
        waterStrengthPreference.setOnPreferenceClickListener(this);
        // Values are read from water_pool_prefs rather than the default preference store, because
        // onPreferenceChange writes there; radius falls back to "3" and stop-water to false.
        waterStrengthPreference.setValue(sharedPreference.getString("pref_water_strength", LiveWallPaperSettings.DEFAULT_WATER_STRENGTH));

        waterRadiusPreference = (ListPreference) findPreference(getString(R.string.key_pref_water_radius));
        waterRadiusPreference.setOnPreferenceChangeListener(this);
        waterRadiusPreference.setOnPreferenceClickListener(this);
        waterRadiusPreference.setValue(sharedPreference.getString("pref_water_radius", "3"));

        stopWaterPreference = (CheckBoxPreference) findPreference(getString(R.string.key_pref_performance_stop_water));
        stopWaterPreference.setOnPreferenceChangeListener(this);
        stopWaterPreference.setOnPreferenceClickListener(this);
        stopWaterPreference.setChecked(sharedPreference.getBoolean("pref_performance_stop_water", false));

        buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);

        //Advertisement
        needShowAdWidthFull = VersionUtil.ensureShowAdWidthFull(this);

        if (!buyAnyItem)
        {
            // An ad left from an earlier screen is reused and only given this activity as its
            // listener container.
            if (settingAdvertisement == null)
            {
                if (!needShowAdWidthFull && VersionUtil.isZedgeVersion(this))
                {
                    // This ad gets the application context rather than the activity;
                    // WaterAdsPreference places it in its row.
                    settingAdvertisement = new ForeGroundFishActivityMobAD(getApplicationContext(), getString(R.string.banner_apid), AbstractAD.MEDIUMSIZE);
                }
                else
                {
                    settingAdvertisement = new SettingMobAD(this, getString(R.string.banner_apid));
                }
            }

            settingAdvertisement.setSettingListener(this);
        }

    }

    @Override
    public void setListener(Object listener)
    {
        // Throws ClassCastException if the object is not an ISettingADListener.
        settingAdListener = (ISettingADListener) listener;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The listener is not null-checked here, so setListener must already have run whenever
        // nothing was bought.
        if (!buyAnyItem)
            settingAdListener.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // In the medium-size ad case, resuming is left to WaterAdsPreference.onCreateView.
        if (!needShowAdWidthFull && VersionUtil.isZedgeVersion(this))
            return;

        if (!buyAnyItem)
            settingAdListener.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (!buyAnyItem)
            if (settingAdListener != null)
            {
                settingAdListener.onDestroy();
                // The next screen builds its own ad rather than one bound to this one.
                settingAdvertisement = null;
            }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if (preference instanceof ListPreference)
        {
            ((ListPreference) preference).setValue(newValue.toString());

            editor.putString(preference.getKey(), newValue.toString());
            editor.commit();
        }

        if (preference instanceof CheckBoxPreference)
        {

            ((CheckBoxPreference) preference).setChecked((Boolean) newValue);

            editor.putBoolean(preference.getKey(), (Boolean) newValue);
            // commit writes synchronously before returning.
            editor.commit();
        }

        // Returning false stops the framework from storing the value itself; the widget and
        // water_pool_prefs are updated by hand above instead.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The click is not consumed, so the list dialog or the check box toggle still runs.
        return false;
    }

}

/*
 * Settings screen for scene options: three check boxes for leaves, shadow and reflection, and a
 * rain speed list, all stored in the "water_pool_prefs" file. onCreate loads each control from
 * storage with its default and registers this activity as its listener. onPreferenceChange then
 * saves every change itself through one shared editor. Unless the buyAnyItem flag is stored, the
 * screen also builds a static ad that EnvironmentAdsPreference places in the list. It forwards
 * pause, resume and destroy to the listener passed back through setListener.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.drarevan.lwp.purewater.VersionUtil;
import com.drarevan.purewater.free.R;

public class EnvironmentSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, IADListenerContainer {
    private SharedPreferences sharedPreference;
    /**
     * Created once in onCreate and reused; every write ends in commit, which saves synchronously.
     */
    private SharedPreferences.Editor editor;
    private CheckBoxPreference sceneLeafPreference;
    private CheckBoxPreference sceneShadowPreference;
    private CheckBoxPreference sceneReflectionPreference;
    private ListPreference rainSpeedPreference;

	public final static String SHARED_PREFERENCE_ID = "water_pool_prefs";
	public static final String BUYANYITEM = "buyAnyItem";
	public static boolean needShowAdWidthFull = false;
	/**
	 * Static and shared by every instance. onCreate reloads it, and the lifecycle methods use it
	 * to skip ad work.
	 */
	public static boolean buyAnyItem = false;

	private ISettingADListener settingAdListener;
	/**
	 * Public and static so EnvironmentAdsPreference can reach it while building its row. onDestroy
	 * sets it back to null.
	 */
	public static SettingMobAD settingAdvertisement;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.environment_preference);
        sharedPreference = getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
        editor = sharedPreference.edit();
        sceneLeafPreference = (CheckBoxPreference)findPreference(getString(R.string.key_pref_scene_show_leaf));
        sceneLeafPreference.setOnPreferenceChangeListener(this);
        sceneLeafPreference.setOnPreferenceClickListener(this);
		sceneLeafPreference.setChecked(sharedPreference.getBoolean("pref_scene_show_leaf",true));

        sceneShadowPreference = (CheckBoxPreference)findPreference(getString(R.string.key_pref_scene_show_shadow));
        sceneShadowPreference.setOnPreferenceChangeListener(this);
        sceneShadowPreference.setOnPreferenceClickListener(this);
		sceneShadowPreference.setChecked(sharedPreference.getBoolean("pref_scene_show_shadow",true));

        sceneReflectionPreference = (CheckBoxPreference)findPreference(getString(R.string.key_pref_scene_show_reflection));
        sceneReflectionPreference.setOnPreferenceChangeListener(this);
        sceneReflectionPreference.setOnPreferenceClickListener(this);
		sceneReflectionPreference.setChecked(sharedPreference.getBoolean("pref_scene_show_reflection",true));

        rainSpeedPreference = (ListPreference)findPreference(getString(R.string.key_pref_scene_rain_speed));
        rainSpeedPreference.setOnPreferenceChangeListener(this);
        rainSpeedPreference.setOnPreferenceClickListener(this);
		// Rain speed is stored as a string, and "2" is used when nothing has been saved.
		rainSpeedPreference.setValue(sharedPreference.getString("pref_scene_rain_speed","2"));

		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM,false);
		needShowAdWidthFull = VersionUtil.ensureShowAdWidthFull(this);

        if(!buyAnyItem) {
			// The static ad is released in onDestroy, so each opened screen builds its own.
			if( settingAdvertisement == null ) {
				// The medium-size ad uses the application context. In every other case the banner
				// is tied to this activity.
				if(!needShowAdWidthFull && VersionUtil.isZedgeVersion(this)) {
					settingAdvertisement = new ForeGroundFishActivityMobAD(getApplicationContext(),getString( R.string.banner_apid ),AbstractAD.MEDIUMSIZE);
				} else {
					settingAdvertisement = new SettingMobAD(this,getString( R.string.banner_apid ) );
				}
			}
			// settingAdListener is assigned only in setListener, so onPause and onResume depend on
			// that callback having arrived.
			settingAdvertisement.setSettingListener(this);
		}
    }

	@Override
	public void setListener(Object listeners) {
		settingAdListener = (ISettingADListener)listeners;
	}

    @Override
    protected void onPause() {
		super.onPause();
		if(!buyAnyItem) {
			settingAdListener.onPause();
		}
    }

    @Override
    protected void onResume() {
		super.onResume();
		// Skipped when full width is not required and isZedgeVersion is true, because in that case
		// EnvironmentAdsPreference resumes the ad when it builds its row.
		if ((needShowAdWidthFull || !VersionUtil.isZedgeVersion(this)) && !buyAnyItem) {
			settingAdListener.onResume();
		}
	}

    @Override
    protected void onDestroy() {
		super.onDestroy();
		// The null check covers a screen that closes before setListener has run.
		if(!buyAnyItem && settingAdListener != null) {
			settingAdListener.onDestroy();
			// The next screen builds its own ad rather than one bound to this one.
			settingAdvertisement = null;
		}
	}

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each branch sets the control and saves the value itself, then returns false so the
        // framework does not store newValue a second time. Example: unchecking shadow saves false
        // under its key.
        if(preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference)preference;
            listPreference.setValue(newValue.toString());
            editor.putString(preference.getKey(), newValue.toString());
            editor.commit();
        }
        if(preference instanceof CheckBoxPreference) {
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
            checkBoxPreference.setChecked((Boolean)newValue);
            editor.putBoolean(preference.getKey(), (Boolean)newValue);
            editor.commit();
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}

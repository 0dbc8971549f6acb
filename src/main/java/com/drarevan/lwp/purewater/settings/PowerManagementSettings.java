/*
 * Offers three mutually exclusive power modes as check boxes stored in the shared
 * "water_pool_prefs" preferences, and shows an ad while nothing has been bought. onCreate restores
 * each box from its stored boolean, with balanced on by default, then picks the ad type and
 * registers itself as the ad's listener container. A click on a box runs onPreferenceClick, which
 * writes the mode flags through powerManagerMode and, for the high and balanced modes, a matching
 * set of scene and water values.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.android.linpus.advertisement.refactor.AbstractAD;
import com.android.linpus.advertisement.refactor.ForeGroundFishActivityMobAD;
import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.advertisement.refactor.SettingMobAD;
import com.drarevan.lwp.purewater.VersionUtil;
import com.drarevan.purewater.free.R;

public class PowerManagementSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		IADListenerContainer {
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	public static final String BUYANYITEM = "buyAnyItem";
	/**
	 * Static so PowerManagerAdsPreference can read it while building its row; set in onCreate from
	 * VersionUtil.ensureShowAdWidthFull.
	 */
	public static boolean needShowAdWidthFull=false;
	public static boolean buyAnyItem = false;
	private CheckBoxPreference highPerPreference;
	private CheckBoxPreference balancedPerPreference;
	private CheckBoxPreference savedPerPreference;
	private ISettingADListener settingAdListener;
	/**
	 * Shared with PowerManagerAdsPreference, which attaches the medium ad to its own layout.
	 */
	public static SettingMobAD settingAdvertisement;
	private PowerManagerAdsPreference mAdsPreference;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.power_preference);
		sharedPreference = this.getSharedPreferences(SHARED_PREFERENCE_ID,
				Context.MODE_PRIVATE);
		editor = sharedPreference.edit();

		highPerPreference = (CheckBoxPreference) this
				.findPreference(getString(R.string.key_high_performance));
		highPerPreference.setOnPreferenceChangeListener(this);
		highPerPreference.setOnPreferenceClickListener(this);
		// Defaults make balanced the only checked mode on first run: high false, balanced true,
		// saver false.
		highPerPreference.setChecked(sharedPreference.getBoolean(
				"high_performance", false));

		balancedPerPreference = (CheckBoxPreference) this
				.findPreference(getString(R.string.key_balanced_performance));
		balancedPerPreference.setOnPreferenceChangeListener(this);
		balancedPerPreference.setOnPreferenceClickListener(this);
		balancedPerPreference.setChecked(sharedPreference.getBoolean(
				"balanced_performance", true));

		savedPerPreference = (CheckBoxPreference) this
				.findPreference(getString(R.string.key_battery_saver_performance));
		savedPerPreference.setOnPreferenceChangeListener(this);
		savedPerPreference.setOnPreferenceClickListener(this);
		savedPerPreference.setChecked(sharedPreference.getBoolean(
				"battery_saver_performance", false));

		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);
		needShowAdWidthFull = VersionUtil.ensureShowAdWidthFull(this);
		if (!buyAnyItem) {
			if (settingAdvertisement == null) {
				// The medium-size foreground ad is picked only when a full-width ad is not needed
				// and the VersionUtil variant check passes; it is bound to the application context
				// and placed by PowerManagerAdsPreference. In every other case the standard
				// setting banner is used.
				if (!needShowAdWidthFull && VersionUtil.isZedgeVersion(this))
					settingAdvertisement = new ForeGroundFishActivityMobAD(
							this.getApplicationContext(),
							getString(R.string.banner_apid), AbstractAD.MEDIUMSIZE);
				else 
					settingAdvertisement = new SettingMobAD(this,getString(R.string.banner_apid));
			}
			// setListener stores the listener that the lifecycle methods below call.
			settingAdvertisement.setSettingListener(this);

		}

	}

	@Override
	public void setListener(Object o) {
		settingAdListener = (ISettingADListener) o;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!buyAnyItem)
			settingAdListener.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The medium ad is resumed by PowerManagerAdsPreference when its view is created, so this
		// method only resumes the ad in the banner case.
		if (needShowAdWidthFull || !VersionUtil.isZedgeVersion(this)){
			if (!buyAnyItem)
				settingAdListener.onResume();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (!buyAnyItem){
			if(settingAdListener != null) {
				settingAdListener.onDestroy();
				// The next screen builds its own ad rather than one bound to this one.
				settingAdvertisement = null;
			}
		}
	}


	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		((CheckBoxPreference)preference).setChecked(true);
		editor.putBoolean(preference.getKey(), true);
		if (preference.getKey().equals(
				getString(R.string.key_high_performance))) {
			// High mode stores rain speed "3", water strength "0.03", radius "4" and the
			// stop-water flag on, all in the same commit below.
			powerManagerMode(true, false, false);
			editor.putBoolean("pref_scene_show_leaf", true);
			editor.putBoolean("pref_scene_show_shadow", true);
			editor.putBoolean("pref_scene_show_reflection", true);
			editor.putString("pref_scene_rain_speed","3");
			editor.putString("pref_water_strength", "0.03");
			editor.putString("pref_water_radius", "4");
			editor.putBoolean("pref_performance_stop_water", true);
			editor.putBoolean("balanced_performance", false);
			editor.putBoolean("battery_saver_performance", false);
		}

		if (preference.getKey().equals(
				getString(R.string.key_balanced_performance))) {
			// Balanced mode stores rain speed "2", water strength "0.02", radius "3" and the
			// stop-water flag off.
			powerManagerMode(false, true, false);
			editor.putBoolean("pref_scene_show_leaf", true);
			editor.putBoolean("pref_scene_show_shadow", true);
			editor.putBoolean("pref_scene_show_reflection", true);
			editor.putString("pref_scene_rain_speed","2");
			editor.putString("pref_water_strength", "0.02");
			editor.putString("pref_water_radius", "3");
			editor.putBoolean("pref_performance_stop_water", false);
			editor.putBoolean("high_performance", false);
			editor.putBoolean("battery_saver_performance", false);
		}

		if (preference.getKey().equals(
				getString(R.string.key_battery_saver_performance))) {
			// Battery saver changes only the mode flags, so the scene and water values stay as the
			// last high or balanced click left them.
			powerManagerMode(false, false, true);
			editor.putBoolean("high_performance", false);
			editor.putBoolean("balanced_performance", false);
		}

		// One commit writes the scene values together with the flag under the clicked preference's
		// key.
		editor.commit();
		return false;
	}

	/**
	 * Checks only the box passed as true, unchecks the other two, and commits the three mode flags
	 * together so the stored state matches the boxes on screen.
	 */
	private void powerManagerMode(boolean isHigh, boolean isBalanced,
			boolean isPower) {
		highPerPreference.setChecked(isHigh);
		balancedPerPreference.setChecked(isBalanced);
		savedPerPreference.setChecked(isPower);
		editor.putBoolean("high_performance", isHigh);
		editor.putBoolean("balanced_performance", isBalanced);
		editor.putBoolean("battery_saver_performance", isPower);
		editor.commit();
	}

}

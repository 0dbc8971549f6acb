/*
 * Shows the fish selection screen, whose koi_fish_2st entry opens KoiFishSettings through
 * SettingsClickListener, and manages this screen's ad the same way the power settings screen does.
 * onCreate reads the BUYANYITEM flag and the full-width flag, creates either a medium foreground
 * ad or a standard banner once, and registers itself to receive the ad's listener.
 * SelectFishAdsPreference reads the static ad and flag when it builds its row.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.android.linpus.advertisement.refactor.AbstractAD;
import com.android.linpus.advertisement.refactor.ForeGroundFishActivityMobAD;
import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.advertisement.refactor.SettingMobAD;
import com.drarevan.lwp.purewater.VersionUtil;
import com.drarevan.purewater.free.R;

public class SelectFishSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		IADListenerContainer {
	public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	public static final String BUYANYITEM = "buyAnyItem";
	/**
	 * Static so SelectFishAdsPreference can read these flags and the ad below.
	 */
	public static boolean buyAnyItem = false;
	public static boolean needShowAdWidthFull = false;
	private SharedPreferences sharedPreference;
	private ISettingADListener settingAdListener;
	public static SettingMobAD settingAdvertisement;
	private Preference koiFishPreference;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.select_fish_preference);
		// KoiFishSettings runs as a separate activity; this screen rereads BUYANYITEM only when
		// its own onCreate runs again.
		koiFishPreference = findPreference("koi_fish_2st");
		koiFishPreference.setOnPreferenceClickListener(new SettingsClickListener(
				this, com.drarevan.lwp.purewater.settings.KoiFishSettings.class));
		sharedPreference = this.getSharedPreferences(SHARED_PREFERENCE_ID,
				Context.MODE_PRIVATE);
		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);
		needShowAdWidthFull = VersionUtil.ensureShowAdWidthFull(this);
		if (!buyAnyItem) {

			if (settingAdvertisement == null) {
				// The medium foreground ad is picked only when a full-width ad is not needed and
				// the VersionUtil variant check passes; otherwise the standard banner is used.
				if (!needShowAdWidthFull && VersionUtil.isZedgeVersion(this))
					settingAdvertisement = new ForeGroundFishActivityMobAD(
							this.getApplicationContext(),
							getString(R.string.banner_apid), AbstractAD.MEDIUMSIZE);
				else
					settingAdvertisement = new SettingMobAD(this,getString(R.string.banner_apid));
			}
			settingAdvertisement.setSettingListener(this);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!buyAnyItem)
			settingAdListener.onPause();
	}

	@Override
	public void setListener(Object o) {
		settingAdListener = (ISettingADListener) o;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The medium ad is resumed from SelectFishAdsPreference.onCreateView, so this method only
		// resumes the ad in the full-width or standard-variant case.
		if (needShowAdWidthFull || !VersionUtil.isZedgeVersion(this)){
			if (!buyAnyItem)
				settingAdListener.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!buyAnyItem && settingAdListener != null) {
			settingAdListener.onDestroy();
			// The next screen builds its own ad rather than one bound to this one.
			settingAdvertisement = null;
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false rejects every value change on this screen.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false marks no click as handled here; koi_fish_2st uses its own
		// SettingsClickListener.
		return false;
	}
}

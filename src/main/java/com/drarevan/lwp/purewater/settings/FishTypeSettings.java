/*
 * Edits the count (0 to 3) and the size of one fish type, named by the "fish_name" intent extra.
 * Both are stored as strings in water_pool_prefs: the count under the fish name, and the size (0
 * small, 1 middle, 2 big) under the name plus "_size". The checkboxes behave as two radio groups:
 * onPreferenceChange sets the boxes itself through fishNumber or fishSize, saves the value and
 * returns false so the framework does not apply the toggle. A name containing "goldfish" has no
 * big option and defaults to small, while others default to big.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;

import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.advertisement.refactor.SettingMobAD;
import com.drarevan.purewater.free.R;

public class FishTypeSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		IADListenerContainer {

	private CheckBoxPreference zeroFishPreference, oneFishPreference,
			twoFishPreference, threeFishPreference, smallFishPreference,
			middleFishPreference, bigFishPreference;
	private SharedPreferences sharedPreference;
	private ISettingADListener settingAdListener;

	private boolean isGoldFish = false;
	/**
	 * Static and public, so it is shared across instances; each onCreate reloads it from the
	 * BUYANYITEM preference before the lifecycle methods test it.
	 */
	public static boolean buyAnyItem = false;

	private String fish_name = null;
	/**
	 * Start-up count and size parsed from preferences; only initfish reads them.
	 */
	private int fish_num = 0, fish_size = 0;

	/**
	 * default fish size value
	 */
	public static final String DEFAULT_FISH_SIZE = "2";
	/**
	 * Goldfish default to "0", the small option, since they have no big option.
	 */
	public static final String DEFAULT__GOLDFISH_SIZE = "0";
	/**
	 * default fish number
	 */
	public static final String DEFAULT_FISH_COUNT = "0";

	public static SettingMobAD settingAdvertisement;
	public static final String BUYANYITEM = "buyAnyItem";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fish_type_preference);

		// Throws NullPointerException if the activity is started without a "fish_name" extra,
		// which FishIconPreference.onClick supplies.
		fish_name = getIntent().getCharSequenceExtra("fish_name").toString();
		sharedPreference = getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
		// parseInt expects a numeric string; the values this class writes are always "0" to "3".
		fish_num = Integer.parseInt(sharedPreference.getString(fish_name, DEFAULT_FISH_COUNT));
		isGoldFish = fish_name.contains("goldfish");
		if (isGoldFish) {
			fish_size = Integer.parseInt(sharedPreference.getString(fish_name
					+ "_size", DEFAULT__GOLDFISH_SIZE));
			// The big option is removed from the size category, so bigFishPreference stays null
			// for goldfish and each use of it is guarded by isGoldFish.
			PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.key_fish_size_key));
			category.removePreference(findPreference(getString(R.string.key_big_fish)));
		} else {
			fish_size = Integer.parseInt(sharedPreference.getString(fish_name
					+ "_size", DEFAULT_FISH_SIZE));
		}

		// Each checkbox gets this activity as both change and click listener; the change callback
		// does all the work.
		zeroFishPreference = (CheckBoxPreference) findPreference(getString(R.string.key_zero_fish));
		zeroFishPreference.setOnPreferenceChangeListener(this);
		zeroFishPreference.setOnPreferenceClickListener(this);

		oneFishPreference = (CheckBoxPreference) findPreference(getString(R.string.key_one_fish));
		oneFishPreference.setOnPreferenceChangeListener(this);
		oneFishPreference.setOnPreferenceClickListener(this);

		twoFishPreference = (CheckBoxPreference) findPreference(getString(R.string.key_two_fish));
		twoFishPreference.setOnPreferenceChangeListener(this);
		twoFishPreference.setOnPreferenceClickListener(this);

		threeFishPreference = (CheckBoxPreference) findPreference(getString(R.string.key_three_fish));
		threeFishPreference.setOnPreferenceChangeListener(this);
		threeFishPreference.setOnPreferenceClickListener(this);

		smallFishPreference = (CheckBoxPreference) findPreference(getString(R.string.key_small_fish));
		smallFishPreference.setOnPreferenceChangeListener(this);
		smallFishPreference.setOnPreferenceClickListener(this);

		middleFishPreference = (CheckBoxPreference) findPreference(getString(R.string.key_middle_fish));
		middleFishPreference.setOnPreferenceChangeListener(this);
		middleFishPreference.setOnPreferenceClickListener(this);

		if (!isGoldFish) {
			bigFishPreference = (CheckBoxPreference) findPreference(getString(R.string.key_big_fish));
			bigFishPreference.setOnPreferenceChangeListener(this);
			bigFishPreference.setOnPreferenceClickListener(this);
		}

		// Runs after every checkbox field is assigned, since fishNumber and fishSize dereference
		// them.
		initfish(fish_num, fish_size);
		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);
		if (!buyAnyItem) {
			// The ad is static; onDestroy releases it, so each opened screen builds its own.
			if (settingAdvertisement == null)// create the setting
				// advertisement
				settingAdvertisement = new SettingMobAD(this,
						getString(R.string.banner_apid));
			// The ad gets this container; the listener it stores through setListener then receives
			// pause, resume and destroy.
			settingAdvertisement.setSettingListener(this);
		}
	}

	@Override
	public void setListener(Object listener) {
		this.settingAdListener = (ISettingADListener) listener;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!buyAnyItem) {
			if(settingAdListener != null)
				settingAdListener.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!buyAnyItem) {
			if(settingAdListener != null)
				settingAdListener.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!buyAnyItem) {
			if (settingAdListener != null) {
				settingAdListener.onDestroy();
				// The next screen builds its own ad rather than one bound to this one.
				settingAdvertisement = null;
			}
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		if (preference instanceof CheckBoxPreference) {
			Log.d("", "fish_name: " + fish_name);
			if (preference.getKey().equals(getString(R.string.key_zero_fish))) {
				fishNumber(true, false, false, false);
				editor.putString(fish_name, "0");
				editor.commit();
			} else if (preference.getKey().equals(
					getString(R.string.key_one_fish))) {
				fishNumber(false, true, false, false);
				editor.putString(fish_name, "1");
				editor.commit();
			} else if (preference.getKey().equals(
					getString(R.string.key_two_fish))) {
				fishNumber(false, false, true, false);
				editor.putString(fish_name, "2");
				editor.commit();
			} else if (preference.getKey().equals(
					getString(R.string.key_three_fish))) {
				fishNumber(false, false, false, true);
				editor.putString(fish_name, "3");
				editor.commit();
			} else if (preference.getKey().equals(
					getString(R.string.key_small_fish))) {
				fishSize(true, false, false);
				editor.putString(fish_name + "_size", "0");
				editor.commit();
			} else if (preference.getKey().equals(
					getString(R.string.key_middle_fish))) {
				fishSize(false, true, false);
				editor.putString(fish_name + "_size", "1");
				editor.commit();
			} else if (preference.getKey().equals(
					getString(R.string.key_big_fish))) {
				fishSize(false, false, true);
				editor.putString(fish_name + "_size", "2");
				editor.commit();
			}
		}
		// Returning false rejects the framework's own toggle and its persistence, so the boxes
		// show only what fishNumber and fishSize set.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Nothing is done on click; returning false leaves the rest of click handling to the
		// framework.
		return false;
	}

	/**
	 * Each caller passes exactly one true flag, so one count box stays checked.
	 */
	private void fishNumber(boolean mode0, boolean mode1, boolean mode2,
			boolean mode3) {
		zeroFishPreference.setChecked(mode0);
		oneFishPreference.setChecked(mode1);
		twoFishPreference.setChecked(mode2);
		threeFishPreference.setChecked(mode3);
	}

	/**
	 * The big flag is ignored for goldfish because that box was removed and its field is null.
	 */
	private void fishSize(boolean mode0, boolean mode1, boolean mode2) {
		smallFishPreference.setChecked(mode0);
		middleFishPreference.setChecked(mode1);
		if (!isGoldFish) {
			bigFishPreference.setChecked(mode2);
		}
	}

	/**
	 * A stored value outside the cases falls to default and leaves that group as loaded from the
	 * XML resource.
	 */
	private void initfish(int fish_num, int fish_size) {

		switch (fish_num) {
		case 0:
			fishNumber(true, false, false, false);
			break;
		case 1:
			fishNumber(false, true, false, false);
			break;
		case 2:
			fishNumber(false, false, true, false);
			break;
		case 3:
			fishNumber(false, false, false, true);
			break;
		default:
			break;
		}

		// Example: a goldfish with stored size "2" calls fishSize(false, false, true), which
		// unchecks small and middle and skips the removed big box, leaving no size checked.
		switch (fish_size) {
		case 0:
			fishSize(true, false, false);
			break;
		case 1:
			fishSize(false, true, false);
			break;
		case 2:
			fishSize(false, false, true);
			break;
		default:
			break;
		}

	}

}

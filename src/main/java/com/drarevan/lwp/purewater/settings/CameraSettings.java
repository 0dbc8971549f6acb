/*
 * Settings screen for how the wallpaper scrolls. Four check boxes act as one choice among stop,
 * home screen, gesture and auto modes, and the speed list is enabled only in auto mode. onCreate
 * loads the stored values from the "water_pool_prefs" file, and onPreferenceChange writes each
 * change back itself through one shared editor. Unless the buyAnyItem flag is stored, the screen
 * also builds a static ad and registers itself as its listener container. It then forwards pause,
 * resume and destroy through the listener that setListener receives.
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
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.lwp.purewater.VersionUtil;
import com.drarevan.purewater.free.R;

public class CameraSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, IADListenerContainer {
    private SharedPreferences sharedPreference;
    /**
     * One editor is created in onCreate and reused by every write. Each write ends with commit,
     * which saves synchronously.
     */
    private SharedPreferences.Editor editor;
    private ListPreference scrollSpeedPreference;
    /**
     * The four mode boxes act as one choice, because scrollMode checks exactly one of them on
     * every call.
     */
    private CheckBoxPreference scrollMode0Preference;
    private CheckBoxPreference scrollMode1Preference;
    private CheckBoxPreference scrollMode2Preference;
    private CheckBoxPreference scrollMode3Preference;

	public final static String SHARED_PREFERENCE_ID = "water_pool_prefs";
	public static final String BUYANYITEM = "buyAnyItem";
	/**
	 * Static, so every instance shares it. onCreate reloads it from storage each time the screen
	 * opens, and the lifecycle methods read it to skip ad work.
	 */
	public static boolean buyAnyItem = false;

	public static boolean needShowAdWidthFull = false;
	private ISettingADListener settingAdListener;

	/**
	 * Static so it outlives one activity instance. onDestroy clears it after releasing the
	 * listener.
	 */
	public static SettingMobAD settingAdvertisement;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.camera_preference);
		sharedPreference = getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
        editor = sharedPreference.edit();

        scrollMode0Preference = (CheckBoxPreference)findPreference(getString(R.string.key_pref_scroll_mode_stop));
        scrollMode0Preference.setOnPreferenceChangeListener(this);
        scrollMode0Preference.setOnPreferenceClickListener(this);
		scrollMode0Preference.setChecked(sharedPreference.getBoolean("scroll_mode_stop",false));

        scrollMode1Preference = (CheckBoxPreference)findPreference(getString(R.string.key_pref_scroll_mode_homescreen));
        scrollMode1Preference.setOnPreferenceChangeListener(this);
        scrollMode1Preference.setOnPreferenceClickListener(this);
		scrollMode1Preference.setChecked(sharedPreference.getBoolean("scroll_mode_homescreen",true));

        scrollMode2Preference = (CheckBoxPreference)findPreference(getString(R.string.key_pref_scroll_mode_gesture));
        scrollMode2Preference.setOnPreferenceChangeListener(this);
        scrollMode2Preference.setOnPreferenceClickListener(this);
		scrollMode2Preference.setChecked(sharedPreference.getBoolean("scroll_mode_gesture",false));

        scrollMode3Preference = (CheckBoxPreference)findPreference(getString(R.string.key_pref_scroll_mode_auto));
        scrollMode3Preference.setOnPreferenceChangeListener(this);
        scrollMode3Preference.setOnPreferenceClickListener(this);
		scrollMode3Preference.setChecked(sharedPreference.getBoolean("scroll_mode_auto",false));

        scrollSpeedPreference = (ListPreference)findPreference(getString(R.string.key_pref_scroll_speed));
        scrollSpeedPreference.setOnPreferenceChangeListener(this);
        scrollSpeedPreference.setOnPreferenceClickListener(this);
		scrollSpeedPreference.setValue(sharedPreference.getString("scroll_speed",LiveWallPaperSettings.DEFAULT_SCROLL_SPEED));

        // Speed only matters in auto mode. The flags are checked in box order, and with nothing
        // stored the home screen default of true wins, so the list starts disabled. If no flag is
        // true, the list keeps the enabled state from the XML.
        if(sharedPreference.getBoolean(scrollMode0Preference.getKey(),false)) {
            scrollSpeedPreference.setEnabled(false);
        }
        else if(sharedPreference.getBoolean(scrollMode1Preference.getKey(),true)) {
            scrollSpeedPreference.setEnabled(false);
        }
        else if(sharedPreference.getBoolean(scrollMode2Preference.getKey(),false)) {
            scrollSpeedPreference.setEnabled(false);
        }
        else if(sharedPreference.getBoolean(scrollMode3Preference.getKey(),false)) {
            scrollSpeedPreference.setEnabled(true);
        }

		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM,false);
		needShowAdWidthFull = VersionUtil.ensureShowAdWidthFull(this);

        if(!buyAnyItem) {
			// The ad object is static; onDestroy releases it, so each opened screen builds its own.
			// The listener is bound each time.
			if(settingAdvertisement == null) {
				// When full width is not required and isZedgeVersion is true, a medium-size ad is
				// built on the application context. In every other case a banner is tied to this
				// activity.
				if(!needShowAdWidthFull && VersionUtil.isZedgeVersion(this)) {
					settingAdvertisement = new ForeGroundFishActivityMobAD(getApplicationContext(), getString(R.string.banner_apid), AbstractAD.MEDIUMSIZE );
				} else {
					settingAdvertisement = new SettingMobAD(this, getString(R.string.banner_apid) );
				}
			}
			// Registration is repeated even for an ad kept from earlier. settingAdListener is
			// assigned only in setListener, so onPause and onResume depend on that callback having
			// arrived.
			settingAdvertisement.setSettingListener(this);
		}
    }

	@Override
	public void setListener(Object listeners) {
		// The untyped object is cast here, so anything other than an ISettingADListener throws
		// ClassCastException.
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

		// This is the same condition that chose the medium-size ad in onCreate, and for that ad
		// this method makes no resume call.
		if(!needShowAdWidthFull && VersionUtil.isZedgeVersion(this)) {
			return;
		}

		if(!buyAnyItem) {
			settingAdListener.onResume();
		}
	}

    @Override
    protected void onDestroy() {
		super.onDestroy();
		// The null check covers a screen that closes before setListener is ever called.
		if(!buyAnyItem && settingAdListener != null) {
			settingAdListener.onDestroy();
			// The next screen builds its own ad rather than one bound to this one.
			settingAdvertisement = null;
		}
	}

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Both branches store the value themselves and then return false, which tells the
        // framework not to store newValue again.
        if(preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference)preference;
            listPreference.setValue(newValue.toString());
            editor.putString(preference.getKey(),newValue.toString());
            editor.commit();
        }
        if(preference instanceof CheckBoxPreference) {
            // A tap on any mode box selects that mode whatever newValue says, so tapping the box
            // that is already checked leaves it checked. Keys that match none of the four are
            // ignored.
            if(preference.getKey().equals(getString(R.string.key_pref_scroll_mode_stop))) {
                scrollMode(true,false,false,false);
            }
            else if(preference.getKey().equals(getString(R.string.key_pref_scroll_mode_homescreen))) {
                scrollMode(false,true,false,false);
            }
            else if(preference.getKey().equals(getString(R.string.key_pref_scroll_mode_gesture))) {
                scrollMode(false,false,true,false);
            }
            else if(preference.getKey().equals(getString(R.string.key_pref_scroll_mode_auto))) {
                scrollMode(false,false,false,true);
            }
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    /**
     * Takes one flag per mode in box order, and each caller passes exactly one true. Example:
     * scrollMode(false,false,false,true) enables the speed list, checks only the auto box and
     * stores false, false, false, true under the four keys.
     */
    private void scrollMode(boolean scrollStop,boolean scrollHs,boolean scrollTouch,boolean scrollAuto) {
        if(scrollStop || scrollHs || scrollTouch) {
            scrollSpeedPreference.setEnabled(false);
        }
        else {
            scrollSpeedPreference.setEnabled(true);
        }

        scrollMode0Preference.setChecked(scrollStop);
        scrollMode1Preference.setChecked(scrollHs);
        scrollMode2Preference.setChecked(scrollTouch);
        scrollMode3Preference.setChecked(scrollAuto);

        editor.putBoolean(getString(R.string.key_pref_scroll_mode_stop),scrollStop);
        editor.putBoolean(getString(R.string.key_pref_scroll_mode_homescreen),scrollHs);
        editor.putBoolean(getString(R.string.key_pref_scroll_mode_gesture),scrollTouch);
        editor.putBoolean(getString(R.string.key_pref_scroll_mode_auto),scrollAuto);
        editor.commit();
    }
}

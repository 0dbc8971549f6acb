/*
 * Builds the wallpaper's main settings screen, keeps its controls in step with the named
 * preference file, and gates paid features on in-app purchases. onCreate loads the buy flags,
 * wires every preference to this class or to a SettingsClickListener that opens a child screen,
 * and then prunes the tree so each paid feature shows either its control or its buy entry. Billing
 * runs asynchronously: setup queries the inventory, and the inventory and purchase listeners write
 * the buy flags. Whenever those flags change, the screen restarts itself so onCreate rebuilds it.
 * Ads are created and driven through the lifecycle only while nothing has been bought.
 */
package com.drarevan.lwp.purewater;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.advertisement.refactor.SettingMobAD;
import com.android.linpus.inappbilling.util.IabHelper;
import com.android.linpus.inappbilling.util.IabResult;
import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;
import com.drarevan.lwp.purewater.moreapp.MoreAppClickListener;
import com.drarevan.lwp.purewater.moreapp.ThemeActivity;
import com.drarevan.lwp.purewater.settings.BackgroundSettings;
import com.drarevan.lwp.purewater.settings.BuyFullVersionPreference;
import com.drarevan.lwp.purewater.settings.CameraSettings;
import com.drarevan.lwp.purewater.settings.EnvironmentSettings;
import com.drarevan.lwp.purewater.settings.FishNumberSettingsActivity;
import com.drarevan.lwp.purewater.settings.IconPreference;
import com.drarevan.lwp.purewater.settings.PowerManagementSettings;
import com.drarevan.lwp.purewater.settings.SelectFishSettings;
import com.drarevan.lwp.purewater.settings.SettingsClickListener;
import com.drarevan.lwp.purewater.settings.WaterSettings;
import com.drarevan.purewater.free.R;

/**
 * Acts as its own change and click listener for most preferences, and as the IADListenerContainer
 * that receives the ad lifecycle listener.
 */
public class LiveWallPaperSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, IADListenerContainer {

	public static final String DEFAULT_FISH_02_COUNT = "0";
	public static final String DEFAULT_FISH_03_COUNT = "0";
	public static final String DEFAULT_FISH_04_COUNT = "0";
	public static final String DEFAULT_FISH_05_COUNT = "0";
	public static final String DEFAULT_FISH_06_COUNT = "0";
	public static final String DEFAULT_FISH_07_COUNT = "0";
	public static final String DEFAULT_FISH_08_COUNT = "0";
	public static final String DEFAULT_FISH_09_COUNT = "0";
	public static final String DEFAULT_FISH_01_COUNT = "0";
	public static final String DEFAULT_TORTOISE_01_COUNT = "0";
	public static final String DEFAULT_TORTOISE_02_COUNT = "0";
	public static final String DEFAULT_FROG_01_COUNT = "0";


	public static final String DEFAULT_WATER_STRENGTH = "0.02";
	public static final String DEFAULT_WATER_RADIUS = "2";
	

	public static final String DEFAULT_RAIN_SPEED = "0";
	/**
	 * Static, so one ad object outlives a single screen instance; it is created lazily in onCreate
	 * and set back to null in onDestroy.
	 */
	private static SettingMobAD settingAdvertisement;
	/**
	 * Set through setListener and used only while buyAnyItem is false, to forward onResume,
	 * onPause and onDestroy to the ad.
	 */
	private ISettingADListener settingAdListener;

	public static final String DEFAULT_SCROLL_SPEED = "0";

	/**
	 * Name of the private preference file that every read and write in this class goes to, rather
	 * than the default preference file.
	 */
	public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";

	/**
	 * These static flags mirror the BUY* booleans in the preference file; onCreate and onResume
	 * reload them, and other classes can read them without an instance.
	 */
	public static boolean buyAnyItem = false;//any items includes Fish, background, theme, turtle and frog.
	public static boolean buyFish = false;
	public static boolean buyFeed = false;
	
	public static boolean buyTheme = false;
	public static boolean buyTurtle = false;
	public static boolean buyFrog = false;
	public static boolean buyBackground = false;
	
	/**
	 * When a child screen sets this, onResume restarts this screen once a purchase is recorded,
	 * then clears the flag.
	 */
	public static boolean buyOthersInChildActivity = false;

	/**
	 * Read once in onCreate; removePreferenceByVersion drops the whole social category when it is
	 * true.
	 */
	private boolean isZedgeVersion = false;

	public static final Boolean DEFAULT_SCROLLABLE_STATE = false;

	public static final Boolean DEFAULT_GYROSCOPE_WATER_STATE = true;
	
	
	public static final int DOUBLE_CLICK_TIME = 300;
	public static final int DOUBLE_DISABLE_SHOALING_TIME = 8000;
	public static final int DOUBLE_ENDAUTOSTOP_SHOALING_TIME = 20000;
	public static final int DOUBLE_STARTAUTOSTOP_SHOALING_TIME = 15000;

	
	public static final Boolean DEFAULT_SCENE_LEAF_STATE = true;

	public static final Boolean DEFAULT_SCENE_SHADOW_STATE = false;

	public static final Boolean DEFAULT_SCENE_REFLECTION_STATE = false;
	
	public static final Boolean DEFAULT_CUSTOM_BACKGROUND_STATE = false;

	public static final Boolean DEFAULT_ENABLE_CUSTOM_FISH = false;

	public static final Boolean DEFAULT_ENABLE_FEED_FISH = false;
	public static int DEFAULT_ENABLE_SHOALING_FISH = -1;


	public static boolean DEFAULT_ENABLE_HUNGRY_FISH = false;
	public static final String DEFAULT_FISH_SIZE = "2";
	public static final String DEFAULT_FISH_COUNT = "10";
	public static final String DEFAULT_FISH_SHOALING_COUNT = "40";

	public static final String DEFAULT_SCENE_THEME = "theme01";

	public static final String BUYANYITEM = "buyAnyItem";
	public static final String BUYFISH ="buyFish";
	public static final String BUYFEED ="buyFeed";
	
	public static final String BUYTHEME = "buyTheme";
	public static final String BUYTURTLE = "buyTurtle";
	public static final String BUYFROG = "buyFrog";
	public static final String BUYBACKGROUND = "buyBackground";
	

	private String TAG = "LiveWallPaperSettings";
	/**
	 * One editor is shared by every write in this class, and each group of puts is followed by a
	 * synchronous commit.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreference;

	private Preference aboutPreference;
	private Preference resetPreference;
	private Preference moreAppPreference;
	private CheckBoxPreference fishFeedPreference;
	private IconPreference sceneThemePreference;
	private Preference fishFeedFreePreference;
	private  Preference waterPreference;
	private  Preference backgroundPreference;

	private Preference fishPreference;
	private Preference ratePreference;
	private Preference appSharePreference;
	private Preference selectFishPreference;
	private CheckBoxPreference enableCustomFishPreference;
	
	private ListPreference tortoisePreference;
	private Preference tortoiseFreePreference;
	private ListPreference frogPreference;
	private Preference frogFreePreference;
	private Preference environmentPreference;
	private Preference powerManagementPreference;
	private Preference cameraSettingPreference;
	public enum HungryFishMode{
		ACTIVE_STAGE,
		SLOW_MOVING,
		SLOW_MOVING_AND_INACTIVE,
		TWENTY_DEAD,
		FIFTY_DEAD,
		ALL_DEAD
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preference tree must be inflated before any findPreference call below, or those
		// calls return null.
		addPreferencesFromResource(R.xml.preference);
		WaterLiveWallPaper.setEnterSettingIsTrue();
		sharedPreference = getSharedPreferences(SHARED_PREFERENCE_ID, MODE_PRIVATE);
		editor = sharedPreference.edit();

		isZedgeVersion = VersionUtil.isZedgeVersion(this);

		// The buy flags are loaded before removePreferenceByVersion and the ad check, because both
		// branch on them.
		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);
		
		buyFish = sharedPreference.getBoolean(BUYFISH, false);
		buyFeed = sharedPreference.getBoolean(BUYFEED, false);
		buyTheme = sharedPreference.getBoolean(BUYTHEME, false);
		buyTurtle = sharedPreference.getBoolean(BUYTURTLE, false);
		buyFrog = sharedPreference.getBoolean(BUYFROG, false);
		buyBackground = sharedPreference.getBoolean(BUYBACKGROUND, false);

		
		appSharePreference = findPreference(getString(R.string.key_pref_app_share));
		appSharePreference.setOnPreferenceClickListener(this);

		ratePreference = findPreference(getString(R.string.key_pref_rate));
		ratePreference.setOnPreferenceClickListener(this);

		fishPreference =  findPreference(getString(R.string.key_pref_fish_number));
		// Child screens open through SettingsClickListener with the target activity class, so this
		// class never sees those clicks.
		fishPreference.setOnPreferenceClickListener(new SettingsClickListener(this, FishNumberSettingsActivity.class));
		
		enableCustomFishPreference = (CheckBoxPreference) findPreference(getString(R.string.key_pref_enable_fish_custom));
		enableCustomFishPreference.setOnPreferenceChangeListener(this);
		enableCustomFishPreference.setOnPreferenceClickListener(this);
		// The checkbox state is restored from the named file before setEnableCustomFish decides
		// which fish control is enabled.
		enableCustomFishPreference.setChecked(sharedPreference.getBoolean("pref_enable_fish_custom", false));
		setEnableCustomFish(enableCustomFishPreference);
		
		selectFishPreference =  findPreference("select_fish_1st");
		selectFishPreference.setOnPreferenceClickListener(new SettingsClickListener(this, SelectFishSettings.class));
		
		fishFeedPreference = (CheckBoxPreference) findPreference(getString(R.string.key_pref_enable_fish_feed));
		fishFeedPreference.setOnPreferenceChangeListener(this);
		fishFeedPreference.setOnPreferenceClickListener(this);
		
		fishFeedPreference.setChecked(sharedPreference.getBoolean("feed_fish", false));

		// Both the paid control and its buy entry are looked up and wired here, before
		// removePreferenceByVersion takes one of them out of the tree; after removal,
		// findPreference would return null.
		fishFeedFreePreference = (BuyFullVersionPreference) findPreference(getString(R.string.key_pref_enable_fish_feed_free));
		fishFeedFreePreference.setOnPreferenceClickListener(this);
		
		setEnableCustomizeFeed(fishFeedPreference);

		sceneThemePreference = (IconPreference) findPreference(getString(R.string.key_pref_scene_theme));
		sceneThemePreference.setOnPreferenceClickListener(this);

		tortoisePreference  = (ListPreference) findPreference(getString(R.string.key_pref_tortoise_number));
		tortoisePreference.setOnPreferenceChangeListener(this);
		tortoisePreference.setOnPreferenceClickListener(this);
		tortoiseFreePreference = (BuyFullVersionPreference) findPreference(getString(R.string.key_pref_tortoise_number_free));
		tortoiseFreePreference.setOnPreferenceClickListener(this);

		frogPreference  = (ListPreference) findPreference(getString(R.string.key_pref_frog_number));
		frogPreference.setOnPreferenceChangeListener(this);
		frogPreference.setOnPreferenceClickListener(this);
		frogFreePreference = (BuyFullVersionPreference) findPreference(getString(R.string.key_pref_frog_number_free));
		frogFreePreference.setOnPreferenceClickListener(this);

		environmentPreference = findPreference("environment_1st");
		environmentPreference.setOnPreferenceClickListener(new SettingsClickListener(this, EnvironmentSettings.class));
		
		waterPreference = findPreference("water_1st");
		waterPreference.setOnPreferenceClickListener(new SettingsClickListener(this, WaterSettings.class));
		
		backgroundPreference = findPreference("background_1st");
		backgroundPreference.setOnPreferenceClickListener(new SettingsClickListener(this, BackgroundSettings.class));
		
		powerManagementPreference = findPreference("power_management_1st");
		powerManagementPreference.setOnPreferenceClickListener(new SettingsClickListener(this, PowerManagementSettings.class));
		
		cameraSettingPreference = findPreference("camera_1st");
		cameraSettingPreference.setOnPreferenceClickListener(new SettingsClickListener(this, CameraSettings.class));
		
		
		resetPreference = findPreference(getString(R.string.key_pref_reset));
		resetPreference.setOnPreferenceClickListener(this);

		aboutPreference = findPreference(getString(R.string.key_pref_about));
		aboutPreference.setOnPreferenceClickListener(this);
		
		moreAppPreference = findPreference(getString(R.string.key_pref_more_app));
		moreAppPreference.setOnPreferenceClickListener(new MoreAppClickListener(this));

		// Runs only here, so preferences removed for the current buy state come back only when the
		// activity is recreated, which is what updateSettingUi does.
		removePreferenceByVersion();	

		// Ads are shown only while nothing has been bought
		if (!buyAnyItem) {
			if (settingAdvertisement == null) {
				// The ad is built once and reused while the static field stays set; each new
				// screen registers itself as its container.
				settingAdvertisement = new SettingMobAD(this,getString(R.string.banner_apid));
			}
			settingAdvertisement.setSettingListener(this);
		}
		
		
		//InApp Billing
		mInappBillingHelper = new IabHelper(getApplicationContext(), getString(R.string.inappbilling_base64EncodedPublicKey));
		// Setup finishes asynchronously; only on success is the inventory queried, and the null
		// check skips the query if onDestroy has already disposed the helper.
		mInappBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
				} else {
					// Have we been disposed of in the meantime? If so, quit.
					if (mInappBillingHelper == null) return;
					mInappBillingHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}

	@Override
	public void setListener(Object listener) {
		// The listener arrives as an Object and is cast, so anything other than an
		// ISettingADListener throws ClassCastException here.
		settingAdListener = (ISettingADListener) listener;
	}
	
	
	/**
	 * True when any of the four stored flags for fish, turtle, background or theme is set; BUYFROG
	 * and BUYFEED are not consulted.
	 */
	private boolean hasAnyItemBought() {
		return sharedPreference.getBoolean(BUYFISH, false) || sharedPreference.getBoolean(BUYTURTLE, false)
				|| sharedPreference.getBoolean(BUYBACKGROUND, false) || sharedPreference.getBoolean(BUYTHEME, false);
	}
	
	/**
	 * Compares the in-memory flags loaded at start with the stored ones; for example buyFish true
	 * while the stored BUYFISH is now false counts as a refund.
	 */
	private boolean hasAnyItemRefund() {
		return (buyFish && !sharedPreference.getBoolean(BUYFISH, false))
				|| (buyTurtle && !sharedPreference.getBoolean(BUYTURTLE, false))
				|| (buyBackground && !sharedPreference.getBoolean(BUYBACKGROUND, false))
				|| (buyTheme && !sharedPreference.getBoolean(BUYTHEME, false));
	}


	/***********InApp Billing************/
	private IabHelper mInappBillingHelper;

	// Debug flag for billing logs
	private boolean Log_Billing_Debug = false;
	/**
	 * Writes to the debug log only while Log_Billing_Debug is true, so billing logging stays
	 * silent with the current setting.
	 */
	void Log_Billing(String TAG, String string){
		if(Log_Billing_Debug)
			Log.d(TAG, string);
	}

	//Listener that get the purchased items from the inventory
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// For every known SKU it writes that SKU's flags as true when the inventory holds a
		// verified purchase and false otherwise, then commits them all once.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log_Billing("InAppBilling", "get purchased items from service  result = "+result);

			// Have we been disposed of in the meantime? If so, quit.
			if (mInappBillingHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				Log_Billing("InAppBilling", "get purchased items from service failed !!!!");
			}
			else
			{
				// Becomes true only when a SKU turns up as bought while its in-memory flag was
				// still false, meaning the screen is showing buy entries it no longer needs.
				boolean updatedUi = false;
				Purchase fishPurchase = inventory.getPurchase(getString(R.string.SKU_fish));
				// The fish SKU unlocks both BUYFISH and BUYFEED, just as the turtle-frog SKU below
				// unlocks both BUYTURTLE and BUYFROG.
				if (fishPurchase != null && verifyDeveloperPayload(fishPurchase)) {
					Log_Billing("InAppBilling", "User has bought Turtle alreadly"+fishPurchase);

					editor.putBoolean(BUYFISH, true);
					editor.putBoolean(BUYFEED, true);
					editor.putBoolean(BUYANYITEM, true);
					if (!buyFish) {
						updatedUi = true;
					}
					
				}
				else
				{
					editor.putBoolean(BUYFISH, false);
					editor.putBoolean(BUYFEED, false);
				}

				Purchase turtlePurchase = inventory.getPurchase(getString(R.string.SKU_turtlefrog));
				if (turtlePurchase != null && verifyDeveloperPayload(turtlePurchase)) {
					Log_Billing("InAppBilling", "User has bought Shark alreadly"+turtlePurchase);

					editor.putBoolean(BUYTURTLE, true);
					editor.putBoolean(BUYFROG, true);
					editor.putBoolean(BUYANYITEM, true);
					if (!buyTurtle) {
						updatedUi = true;
					}

				}
				else
				{	
					editor.putBoolean(BUYTURTLE, false);
					editor.putBoolean(BUYFROG, false);
				}

				Purchase backgroundPurchase = inventory.getPurchase(getString(R.string.SKU_background));
				if (backgroundPurchase != null && verifyDeveloperPayload(backgroundPurchase)) {
					Log_Billing("InAppBilling", "User has bought Turtle alreadly"+backgroundPurchase);

					editor.putBoolean(BUYBACKGROUND, true);
					editor.putBoolean(BUYANYITEM, true);
					if (!buyBackground) {
						updatedUi = true;
					}
	
				}
				else
				{
					editor.putBoolean(BUYBACKGROUND, false);
				}

				Purchase themePurchase = inventory.getPurchase(getString(R.string.SKU_theme));
				if (themePurchase != null && verifyDeveloperPayload(themePurchase)) {
					Log_Billing("InAppBilling", "User has bought Turtle alreadly"+themePurchase);

					editor.putBoolean(BUYTHEME, true);
					editor.putBoolean(BUYANYITEM, true);
					if (!buyTheme) {
						updatedUi = true;
					}
				}
				else
				{
					editor.putBoolean(BUYTHEME, false);
				}
				
				// BUYANYITEM is cleared when hasAnyItemBought finds none of its four flags set,
				// which turns the ads back on at the next start.
				if (!hasAnyItemBought()) {
					editor.putBoolean(BUYANYITEM, false);
				}

				editor.commit();

				// hasAnyItemRefund runs after the commit, so it sees the new stored values; a
				// restart follows either a new purchase or a lost one.
				if (hasAnyItemRefund() || updatedUi) {
					updateSettingUi();
				}
			}
		}
	};

	//Listener to be called when the user finished a purchase
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Handles the result of the flow started by onPurchaseButtonClicked.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log_Billing("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);				

			// Have we been disposed of in the meantime? If so, quit.
			if (mInappBillingHelper == null) return;

			if (result.isFailure()) {
				Log_Billing("InAppBilling", "Item Purchaseing error result = "+result);
				
				// A failed or cancelled purchase changes nothing and shows no dialog.
				return;
			}
			else if (!verifyDeveloperPayload(purchase)) {
				Log_Billing("InAppBilling", "Item Purchaseing authenticity verification failed ! \n");
				complain(getString(R.string.errorPurchasing)+getString(R.string.authenticityverificationfailed)) ;
			}
			else {
				Log_Billing("InAppBilling", "Purchase successful.");
				
				// Only the fish and turtle-frog SKUs set feature flags here; any other SKU sets
				// only BUYANYITEM below.
				if (purchase.getSku().equals(getString(R.string.SKU_fish))) {
					editor.putBoolean(BUYFISH, true);
					editor.putBoolean(BUYFEED, true);
					editor.commit();
				}
				else if (purchase.getSku().equals(getString(R.string.SKU_turtlefrog))) {
					editor.putBoolean(BUYTURTLE, true);
					editor.putBoolean(BUYFROG, true);
					editor.commit();
					
					Log_Billing("InAppBilling", "User purchase Shark successful\n");
				}
				editor.putBoolean(BUYANYITEM, true);
				editor.commit();

				// The restart lets onCreate rebuild the tree, so the buy entry is replaced by the
				// unlocked control.
				updateSettingUi();

			}


		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	void complain(String message) {
		alert(message);
	}

	/**
	 * Shared by every billing error; the dialog uses the billing error title and a single OK
	 * button that only closes it.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setTitle(getString(R.string.billingerrortitle));
		bld.setInverseBackgroundForced(true);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Starts a fresh copy of this screen and finishes the current one, because the pruned
	 * preference tree cannot be rebuilt in place.
	 */
	void updateSettingUi(){
		Intent intent = new Intent(getBaseContext(), LiveWallPaperSettings.class);
		startActivity(intent);
		finish();

		Log_Billing("InAppBilling", "update Setting Ui after purchasing\n");
	}

	static final int RC_REQUEST_BILLING = 10001;
	public static final boolean inAppBillingTestMode = false;

	/**
	 * Called from the buy entries with a SKU, a request code and a payload; the result arrives in
	 * onActivityResult and then in mPurchaseFinishedListener.
	 */
	public void onPurchaseButtonClicked(String sku_name, int RC_REQUEST, String payload) {
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

		// If billing setup never succeeded, the user sees an alert and no purchase flow starts.
		if (!mInappBillingHelper.getStartUpStatus()) {
			complain(getString(R.string.connectToGoogleBillingFail));
			return;
		}

		// flagEndAsync is called before a new flow is launched; if launching still throws
		// IllegalStateException, the user is asked to retry.
		if  (mInappBillingHelper != null) mInappBillingHelper.flagEndAsync();
		try {
			mInappBillingHelper.launchPurchaseFlow(LiveWallPaperSettings.this,
					sku_name, RC_REQUEST,
					mPurchaseFinishedListener, payload);
		}
		catch (IllegalStateException e) {
			complain("Please retry a few seconds!");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The flags are reloaded on every resume because a child screen may have bought something
		// while this one was paused.
		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);
		buyFish = sharedPreference.getBoolean(BUYFISH, false);
		buyFeed = sharedPreference.getBoolean(BUYFEED, false);
		buyTheme = sharedPreference.getBoolean(BUYTHEME, false);
		buyTurtle = sharedPreference.getBoolean(BUYTURTLE, false);
		buyFrog = sharedPreference.getBoolean(BUYFROG, false);
		buyBackground = sharedPreference.getBoolean(BUYBACKGROUND, false);
		
		// The flag is cleared before the restart so that the new instance's onResume does not
		// restart again.
		if (buyAnyItem && buyOthersInChildActivity) {
			buyOthersInChildActivity = false;
			updateSettingUi();
		}
		
		
		// Ad lifecycle calls go through only while nothing is bought and the ad has supplied its
		// listener.
		if (!buyAnyItem && settingAdListener != null) {
			settingAdListener.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!buyAnyItem && settingAdListener != null) {
			settingAdListener.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is disposed and set to null; the billing callbacks check for null first, so
		// late results are ignored.
		if (mInappBillingHelper != null) {
			mInappBillingHelper.dispose();
			mInappBillingHelper = null;
		}
		if (!buyAnyItem && settingAdListener != null) {
			settingAdListener.onDestroy();
			// The next screen builds its own ad rather than one bound to this one.
			settingAdvertisement = null;
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The widget is updated and the value is written straight to the named file, so the
		// displayed value and the stored value stay in step.
		if (preference instanceof ListPreference) {
			((ListPreference)preference).setValue(newValue.toString());
			editor.putString(preference.getKey(), newValue.toString());
			editor.commit();
		}

		if (preference instanceof CheckBoxPreference) {
			((CheckBoxPreference) preference).setChecked((Boolean)newValue);
			editor.putBoolean(preference.getKey(), (Boolean)newValue);
			editor.commit();
		}
		// Returning false stops the framework from storing the value itself; the explicit puts
		// above are the only store.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference instanceof ListPreference) {
			// Before a list opens, its value is reloaded from the named file; an empty string
			// means nothing is stored, so the current value is kept.
			String value = sharedPreference.getString(preference.getKey(), "");

			if (!value.equals("")) {
				((ListPreference)preference).setValue(value);
			}
		}	

		boolean handled = false;

		if (preference.getKey().equals(getString(R.string.key_pref_enable_fish_feed_free))) {
			onPurchaseButtonClicked(getString(R.string.SKU_fish), RC_REQUEST_BILLING, getString(R.string.inappbilling_payload));
			handled = true;
		}
		else if (preference.getKey().equals(getString(R.string.key_pref_tortoise_number_free))) {
			onPurchaseButtonClicked(getString(R.string.SKU_turtlefrog), RC_REQUEST_BILLING, getString(R.string.inappbilling_payload));
			handled = true;
		}
		else if (preference.getKey().equals(getString(R.string.key_pref_frog_number_free))) {
			onPurchaseButtonClicked(getString(R.string.SKU_turtlefrog), RC_REQUEST_BILLING, getString(R.string.inappbilling_payload));
			handled = true;
		}
		else if (preference.getKey().equals(getString(R.string.key_pref_scene_theme))) {
			Intent intent = new Intent(this,ThemeActivity.class);
			startActivityForResult(intent, 0);
			handled = true;
		}
		else if (preference.getKey().equals(getString(R.string.key_pref_reset))) {
				// Reset writes default values straight into the file, then runs the change handler
				// on the live widgets so their display matches.
				editor.putString(getString(R.string.key_pref_fish_number), DEFAULT_FISH_COUNT);

				// The change is committed before setEnableCustomFish runs, because that method
				// reads the stored checkbox value to choose which fish control is enabled.
				onPreferenceChange(enableCustomFishPreference, DEFAULT_ENABLE_CUSTOM_FISH);
				setEnableCustomFish(enableCustomFishPreference);

				// Of fishSettingNumber0 through fishSettingNumber3, only fishSettingNumber1 ends
				// up true.
				for (int i = 0; i < 4; i++) {
					if (i ==1) {
						editor.putBoolean("fishSettingNumber" + i, true);
					} else {
						editor.putBoolean("fishSettingNumber" + i, false);
					}
				}

				// For i from 0 to 8 this writes fish_01 to fish_09 as "0" and fish_01_size to
				// fish_09_size as DEFAULT_FISH_SIZE, for example i = 0 gives "fish_01" and
				// "fish_01_size".
				for (int i = 0; i < 9; i ++) {
					editor.putString("fish_0"  + (i + 1) , "0");
					editor.putString("fish_0"  + (i + 1) + "_size", DEFAULT_FISH_SIZE);
				}
				editor.putBoolean("pref_scene_show_leaf", DEFAULT_SCENE_LEAF_STATE);
				editor.putBoolean("pref_scene_show_shadow", true);
				editor.putBoolean("pref_scene_show_reflection", true);
				editor.putString("pref_scene_rain_speed", DEFAULT_RAIN_SPEED);
				editor.putString("pref_water_strength", DEFAULT_WATER_STRENGTH);
				editor.putString("pref_water_radius", "3");
				editor.putBoolean("pref_performance_stop_water", false);
				editor.putBoolean("pref_use_custom_bg", DEFAULT_CUSTOM_BACKGROUND_STATE);
				editor.putBoolean("high_performance", false);
				editor.putBoolean("balanced_performance", true);
				editor.putBoolean("battery_saver_performance", false);
				
				editor.putBoolean("scroll_mode_stop", false);
				editor.putBoolean("scroll_mode_homescreen", true);
				editor.putBoolean("scroll_mode_gesture", false);
				editor.putBoolean("scroll_mode_auto", false);
				editor.putString("scroll_speed", DEFAULT_SCROLL_SPEED);
				editor.putString("pref_scene_theme", DEFAULT_SCENE_THEME);
				
				
				editor.commit();

			// The feed checkbox, theme, tortoise and frog widgets are updated through their own
			// paths so their visible state follows the reset.
			onPreferenceChange(fishFeedPreference, DEFAULT_ENABLE_FEED_FISH);
			setEnableCustomizeFeed(fishFeedPreference);

			// The theme shown by the icon preference is set back to DEFAULT_SCENE_THEME.
			sceneThemePreference.commitPreferenceChange(DEFAULT_SCENE_THEME);
			onPreferenceChange(tortoisePreference,DEFAULT_TORTOISE_02_COUNT );
			onPreferenceChange(frogPreference,DEFAULT_FROG_01_COUNT );

			Toast toast = Toast.makeText(this.getApplicationContext(), R.string.rest_ok, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			handled = true;
		}
		else if (preference.getKey().equals(getString(R.string.key_pref_about))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog));
			LayoutInflater li = getLayoutInflater();
			builder.setView(li.inflate(R.layout.about_layout, null));
			builder.setIcon(com.drarevan.advertisement.R.drawable.ic_launcher);
			builder.setTitle(R.string.pref_about);
			builder.setCancelable(true);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			handled = true;
		}
		else if (preference.getKey().equals(getString(R.string.key_pref_enable_fish_custom))) {
			setEnableCustomFish(preference);
			handled = true;
		}
		
		else if (preference.getKey().equals(getString(R.string.key_pref_enable_fish_feed))) {
			setEnableCustomizeFeed(preference);

			handled = true;
		}
		else if (preference.getKey().equals(getString(R.string.key_pref_rate))) {
			// Opens the store page for this package; the exception raised when no app can handle
			// it is caught and only logged.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

			handled = true;
		}
		else if (preference.getKey().equals(getString(R.string.key_pref_app_share))) {
			// Shares this package's store address as plain text through the system chooser.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.pref_system_share));
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
			try{
				startActivity(Intent.createChooser(intent, getString(R.string.pref_system_share)));
			}catch(ActivityNotFoundException e){
				e.printStackTrace();
			}
			handled = true;
		}


		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Request code 0 is the theme picker; with RESULT_OK and data present, the chosen name is
		// taken from the "result" extra.
		if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
			super.onActivityResult(requestCode, resultCode, data);

			String themeName = data.getExtras()
					.getString("result");

			if (themeName != null) {
				if (sceneThemePreference != null) {
					sceneThemePreference.commitPreferenceChange(themeName);
				}
			}

		}
		else if (requestCode == RC_REQUEST_BILLING){
			// Billing results go to the helper first; super runs only when the helper does not
			// consume them.
			if (mInappBillingHelper != null) if (!mInappBillingHelper.handleActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
		}
		else 
		{
			// This also covers a cancelled theme picker (request 0 without RESULT_OK), so the
			// theme preference is set back from the stored value.
			super.onActivityResult(requestCode, resultCode, data);

			sceneThemePreference.commitPreferenceChange(sharedPreference.getString("pref_scene_theme", DEFAULT_SCENE_THEME));
		}
	}

	/**
	 * Prunes the inflated tree to match the buy flags and the version flag; onCreate calls it only
	 * after the flags are loaded.
	 */
	private void removePreferenceByVersion() {
		PreferenceScreen rootScreen = (PreferenceScreen) findPreference("rootKey");

		PreferenceCategory fishCategory = (PreferenceCategory) findPreference(getString(R.string.key_pref_fish));
		// The fish disappear-time entry is removed on every start, whatever the buy state.
		fishCategory.removePreference(findPreference(getString(R.string.key_pref_fish_disappear_time)));

		PreferenceCategory fishFeedCategory = (PreferenceCategory) findPreference(getString(R.string.key_pref_fish_feed_setting));
		// Each paid feature keeps exactly one entry: the real control once bought, otherwise its
		// buy entry.
		if (buyFeed) {
			fishFeedCategory.removePreference(findPreference(getString(R.string.key_pref_enable_fish_feed_free)));
		} else {
			fishFeedCategory.removePreference(findPreference(getString(R.string.key_pref_enable_fish_feed)));
		}



		PreferenceCategory sceneCategory = (PreferenceCategory) findPreference(getString(R.string.key_pref_scene));

		if (buyTurtle) {
			sceneCategory.removePreference(findPreference(getString(R.string.key_pref_tortoise_number_free)));
		} else {
			sceneCategory.removePreference(findPreference(getString(R.string.key_pref_tortoise_number)));
		}

		if (buyFrog) { 
			sceneCategory.removePreference(findPreference(getString(R.string.key_pref_frog_number_free)));
		} else {
			sceneCategory.removePreference(findPreference(getString(R.string.key_pref_frog_number)));
		}

		// For this version the whole social category is removed from the root screen.
		if (isZedgeVersion) {
			PreferenceCategory socialCategory = (PreferenceCategory) findPreference("socialKey");
			rootScreen.removePreference(socialCategory);
		}
	}

	/**
	 * Reads the stored checkbox value under the preference's key, defaulting to false; the
	 * select-fish screen and the fish-number entry are always enabled opposite to each other.
	 */
	private void setEnableCustomFish(Preference preference) {
		boolean customFish = sharedPreference.getBoolean(preference.getKey(), DEFAULT_ENABLE_CUSTOM_FISH);

		if (customFish) {
			PreferenceScreen enableCustomFishScreen = (PreferenceScreen) findPreference("select_fish_1st");
			enableCustomFishScreen.setEnabled(true);
			fishPreference.setEnabled(false);
		}
		else {
			PreferenceScreen enableCustomFishScreen = (PreferenceScreen) findPreference("select_fish_1st");
			enableCustomFishScreen.setEnabled(false);
			fishPreference.setEnabled(true);
		}
	}
	
	/**
	 * Enables the fish-feed settings screen only while the stored feed flag is true, with false as
	 * the default when nothing is stored.
	 */
	private void setEnableCustomizeFeed(Preference preference) {
		boolean feedFish = sharedPreference.getBoolean(preference.getKey(), DEFAULT_ENABLE_FEED_FISH);

		if (feedFish) {
			PreferenceScreen feedFishSetScreen = (PreferenceScreen) findPreference(getString(R.string.key_pref_set_fish_feed_screen));
			feedFishSetScreen.setEnabled(true);
		}
		else {
			PreferenceScreen feedFishSetScreen = (PreferenceScreen) findPreference(getString(R.string.key_pref_set_fish_feed_screen));
			feedFishSetScreen.setEnabled(false);
		}
	}

}

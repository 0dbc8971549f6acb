/*
 * Settings screen for picking a custom background image, unlocked by a one-off in-app purchase,
 * with a banner ad while nothing has been bought. onCreate inflates the preference XML and keeps
 * either the purchase row or the enable checkbox, based on the stored buyBackground flag. It also
 * builds the shared static ad if needed and starts billing setup, which then queries owned items
 * asynchronously. A completed or previously owned purchase writes flags to water_pool_prefs and
 * restarts the activity, so onCreate rebuilds the rows from the new flags. Choosing an image opens
 * a content chooser; the result is resolved to a file path, checked for extension and texture
 * size, and stored under the custom background key.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.linpus.advertisement.refactor.AbstractAD;
import com.android.linpus.advertisement.refactor.ForeGroundFishActivityMobAD;
import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.advertisement.refactor.SettingMobAD;
import com.android.linpus.inappbilling.util.IabHelper;
import com.android.linpus.inappbilling.util.IabResult;
import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.lwp.purewater.VersionUtil;
import com.drarevan.lwp.purewater.WaterLiveWallPaper;
import com.drarevan.purewater.free.R;

public class BackgroundSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		IADListenerContainer {
	
	private String TAG = LiveWallPaperSettings.class.getSimpleName();
	/**
	 * Distinct from RC_REQUEST_BILLING (10001) so onActivityResult can tell the chooser result
	 * from the billing result.
	 */
	private int pickImageCode = 1000;
	private CheckBoxPreference useCustomBackgroundPreference;
	private Preference backgroundFreePreference;
	/**
	 * Static so BackgroundSettingAdsPreference can reach it while building its row; it outlives a
	 * single activity instance until onDestroy clears it.
	 */
	public static SettingMobAD settingAdvertisement;
	/**
	 * When true the ad is a SettingMobAD driven from this activity's onResume rather than one
	 * placed inside the preference row.
	 */
	public static boolean needShowAdWidthFull = false;
	private SharedPreferences sharedPreference;
	public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	public static final String BUYANYITEM = "buyAnyItem";
	public static boolean buyAnyItem = false;
	/**
	 * Only set through setListener. onPause and onResume call it whenever nothing is bought, so it
	 * must be set before then.
	 */
	private ISettingADListener settingAdListener;

	private SharedPreferences.Editor editor;
	
	private IabHelper mInappBillingHelper;
	private Preference backgroundPreference;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.background_preference);
		sharedPreference =
				getSharedPreferences(SHARED_PREFERENCE_ID, 0);
		editor = sharedPreference.edit();
		
		// Read before the rows are trimmed below, because this flag decides which of the two
		// background rows stays.
		LiveWallPaperSettings.buyBackground = sharedPreference.getBoolean("buyBackground", false);
		
		useCustomBackgroundPreference = (CheckBoxPreference) findPreference(getString(R.string.key_pref_use_custom_bg));
		useCustomBackgroundPreference.setOnPreferenceChangeListener(this);
		useCustomBackgroundPreference.setOnPreferenceClickListener(this);
		
		useCustomBackgroundPreference.setChecked(sharedPreference.getBoolean("pref_use_custom_bg", false));
		
		backgroundFreePreference = findPreference(getString(R.string.key_pref_use_custom_bg_free));
		backgroundFreePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				onPurchaseButtonClicked(getString(R.string.SKU_background),
						RC_REQUEST_BILLING, 
						getString(R.string.inappbilling_payload));
				return true;
			}
		});
		
		backgroundPreference = findPreference(getString(R.string.key_pref_custom_bg));
		backgroundPreference.setOnPreferenceClickListener(this);
		// The image row is enabled only while the checkbox is on; onPreferenceChange keeps the two
		// in step afterwards.
		backgroundPreference.setEnabled(sharedPreference.getBoolean(getString(R.string.key_pref_use_custom_bg), false));
		PreferenceScreen prefScreen = (PreferenceScreen)findPreference("rootKey");
		// Exactly one row remains: once bought, the enable checkbox; before that, the purchase
		// row.
		if(LiveWallPaperSettings.buyBackground){
			prefScreen.removePreference(findPreference(getString(R.string.key_pref_use_custom_bg_free)));
		}else{
			prefScreen.removePreference(findPreference(getString(R.string.key_pref_use_custom_bg)));
		}
		
		//ads
		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);
		needShowAdWidthFull = VersionUtil.ensureShowAdWidthFull(this);
		// The static ad is built only when absent, but it is always re-pointed at this activity as
		// its listener container.
		if (!buyAnyItem) {
			if (settingAdvertisement == null) {
				// Full-width mode or a failed version check gets a SettingMobAD bound to this
				// activity; otherwise a medium-size ad on the application context, which
				// BackgroundSettingAdsPreference places in its row.
				if (needShowAdWidthFull || !VersionUtil.isZedgeVersion(BackgroundSettings.this)) {
					settingAdvertisement = new SettingMobAD(
							BackgroundSettings.this,
							getString(R.string.banner_apid));
				} else {
					settingAdvertisement = new ForeGroundFishActivityMobAD(
							getApplicationContext(),
							getString(R.string.banner_apid),
							AbstractAD.MEDIUMSIZE);
				}
			}
			settingAdvertisement.setSettingListener(this);
		}
		

		// Billing
		mInappBillingHelper = new IabHelper(this, getString(R.string.inappbilling_base64EncodedPublicKey));
		// Setup is asynchronous; the owned-item query starts only after it succeeds and while
		// onDestroy has not yet disposed the helper.
		mInappBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					return;
				}
				if (mInappBillingHelper == null){
					return;
				}
				mInappBillingHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
		
		
	}
	
	/**
	 * If the background SKU is owned but the flag loaded in onCreate was false, the flags are
	 * stored and the screen restarts. After the restart onCreate reads true, so shouldUpdate stays
	 * false and no second restart follows.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log_Billing("InAppBilling", "get purchased items from service  result = " + result);
			if (mInappBillingHelper == null){
				return;
			}
			if (result.isFailure()) {
				Log_Billing("InAppBilling", "get purchased items from service failed !!!!");
				return;
			}
			boolean shouldUpdate = false;
			Purchase purchasedUpgrade = inventory.getPurchase(getString(R.string.SKU_background));
			if (purchasedUpgrade != null && verifyDeveloperPayload(purchasedUpgrade)) {
				Log_Billing("InAppBilling","User has bought Turtle alreadly" + purchasedUpgrade);
				editor.putBoolean("buyBackground", true);
				editor.commit();
				if(!LiveWallPaperSettings.buyBackground){
					shouldUpdate = true;
				}
			}

			if(shouldUpdate){
				editor.putBoolean("buyAnyItem", true);
				LiveWallPaperSettings.buyOthersInChildActivity = true;
				editor.commit();
				updateSettingUi();
			}
		}
	};
	
	/**
	 * The local constant is false, so these calls emit nothing.
	 */
	void Log_Billing(String TAG, String msg){
		final boolean Log_Billing_Debug = false;
		if (Log_Billing_Debug ) Log.d(TAG, msg);			
	}
	
	/**
	 * Restarting re-runs onCreate, which re-reads the stored flags to choose rows and ads; finish
	 * closes the stale instance.
	 */
	void updateSettingUi(){	    	
		Intent intent= new Intent(BackgroundSettings.this,BackgroundSettings.class);    
		startActivity(intent); 
		finish();
	}
	
	static final int RC_REQUEST_BILLING = 10001;
	
	/**
	 * Failures return silently, and a failed payload check shows an alert. On success the
	 * background flag is set only for the background SKU, but buyAnyItem and
	 * buyOthersInChildActivity are set for any SKU before the restart.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log_Billing("InAppBilling", "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (mInappBillingHelper == null) return; 
			if (result.isFailure()) {
				Log_Billing("InAppBilling", "Item Purchaseing error result = " + result);
				return;
			}
			else if (!verifyDeveloperPayload(purchase)) {
				Log_Billing("InAppBilling", "Item Purchaseing authenticity verification failed ! \n");
				complain(getString(R.string.errorPurchasing) + getString(R.string.authenticityverificationfailed));
				return;
			}
			Log_Billing("InAppBilling", "Purchase successful.");

			if (purchase.getSku().equals(getString(R.string.SKU_background))) {
				editor.putBoolean("buyBackground", true);
				editor.commit();
				Log_Billing("InAppBilling", "User purchase Turtle successful\n");
			}
	
			editor.putBoolean("buyAnyItem", true);
			LiveWallPaperSettings.buyOthersInChildActivity = true;
			editor.commit();
			updateSettingUi();
		}
	};
	
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}
	
	void complain(String message) {
		alert(message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setTitle(getString(R.string.billingerrortitle));
		bld.setInverseBackgroundForced(true);
		bld.setNeutralButton("OK", null);
		AlertDialog dialog = bld.create(); 
		dialog.show();
	}
	

    /**
     * If billing setup has not finished, the user gets an alert instead. flagEndAsync clears the
     * helper's pending-operation state before launching, and an IllegalStateException from the
     * launch becomes a retry alert.
     */
    public void onPurchaseButtonClicked(String sku_name, int RC_REQUEST, String payload) {
    	Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
		if(!mInappBillingHelper.getStartUpStatus()){
			complain(getString(R.string.connectToGoogleBillingFail));
		} 	
		else
        if(mInappBillingHelper != null){
        	mInappBillingHelper.flagEndAsync();
    		try{
    			mInappBillingHelper.launchPurchaseFlow(this, sku_name, RC_REQUEST, mPurchaseFinishedListener, payload);
    		}catch(IllegalStateException e){
    			complain("Please retry a few seconds!");
    		}
        }      	
    }
	
	@Override
	public void setListener(Object listener) {
		// The cast means whatever is passed here must implement ISettingADListener.
		settingAdListener = (ISettingADListener) listener;
	}

	protected void onPause() {
		super.onPause();

		// Uses the static flag read in onCreate, so a purchase made in this session takes effect
		// only after the restart.
		if (!buyAnyItem) {
			settingAdListener.onPause();	
		}
	}

	protected void onResume() {
		super.onResume();

		// Only the activity-bound ad mode is resumed here; in the other mode
		// BackgroundSettingAdsPreference resumes the ad when it builds its row.
		if ((needShowAdWidthFull || !VersionUtil
				.isZedgeVersion(BackgroundSettings.this))
				&& !buyAnyItem)
			settingAdListener.onResume();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Nulling the helper makes late billing callbacks above return early.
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
		// Returning false stops the framework from storing the value itself; the handler checks
		// the box and commits the value to water_pool_prefs directly.
		CheckBoxPreference pref = (CheckBoxPreference) preference;
		pref.setChecked(((Boolean) newValue).booleanValue());
		editor.putBoolean(preference.getKey(), (Boolean)newValue);
		editor.commit();
		backgroundPreference.setEnabled((Boolean)newValue);
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The checkbox also uses this listener; its clicks return false so default handling
		// proceeds.
		if(preference.getKey().equals(getString(R.string.key_pref_custom_bg))){
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, pickImageCode);
			return true;
		}
		return false;
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK
				&& requestCode == pickImageCode
				&& data != null) {

			String realPath = getRealPathFromURI(data.getData());
			
			// Null means the DATA column held no value. An empty string means the query returned
			// no rows, and then nothing is stored and no warning is shown.
			if(realPath==null){
				Toast.makeText(getApplicationContext(), getString(R.string.warning_bg_format), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!realPath.equals("")) {
				
				boolean rightPath = false;
				
				// Any exception while decoding, such as an unreadable file, leaves rightPath false
				// and shows the format warning.
				try {
					
					rightPath = checkPath(realPath);
					
				} catch (Exception e) {
				}
				
				if (rightPath) {

					editor.putString(getString(R.string.key_pref_custom_bg), getRealPathFromURI(data.getData()));
					editor.commit();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.warning_bg_format), Toast.LENGTH_SHORT).show();																
				}
			} 			
		}	
		// handleActivityResult returns false for results it did not start, such as the image
		// chooser's.
		if (mInappBillingHelper != null && !mInappBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Reads the DATA column for the picked URI. Without a cursor, the URI's own path is used; a
	 * cursor with no rows yields an empty string.
	 */
	private String getRealPathFromURI(Uri selectedImage) {
		String realPath = "";
		
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

		if(cursor!=null && cursor.moveToFirst()){
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			realPath = cursor.getString(columnIndex);
		}else if(cursor==null){
			realPath = selectedImage.getPath();
		}
		if (cursor != null) {
			cursor.close();
		}
		return realPath;
	}
	
	private boolean checkPath(String path){
		return checkPostfix(path) && checkTextureSize(path);
	}
	
	/**
	 * Checks the last four characters, ignoring case. Example: "a.PNG" has length 5, so start is 1
	 * and ".PNG" is accepted. ".png" alone has start 0 and is rejected, and so is ".jpeg".
	 */
	private boolean checkPostfix(String path){
		int len = path.length();
		
		int start = len - 4;
		
		if(start>0){
			String postfix = path.substring(start);
			
			if(postfix.equalsIgnoreCase(".jpg") || postfix.equalsIgnoreCase(".png")){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Decodes the whole image with libGDX just to read its size. A width or height above
	 * WaterLiveWallPaper.TEXTURE_MAX_SIZE rejects it with its own toast, and dispose frees the
	 * native pixel memory.
	 */
	private boolean checkTextureSize(String path){
		Pixmap pixmap = new Pixmap(Gdx.files.absolute(path));
		
		boolean result = true;
		
		if(pixmap != null){
			if(pixmap.getWidth()>WaterLiveWallPaper.TEXTURE_MAX_SIZE || pixmap.getHeight()>WaterLiveWallPaper.TEXTURE_MAX_SIZE){
				result = false;
				Toast.makeText(getApplicationContext(), getString(R.string.warning_texture_is_big), Toast.LENGTH_SHORT).show();
			}
			pixmap.dispose();
		}
		
		return result;
	}
}

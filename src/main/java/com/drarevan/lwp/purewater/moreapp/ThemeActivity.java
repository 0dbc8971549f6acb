/*
 * Lets the user pick one of six wallpaper themes, saving the choice and returning it to the
 * caller; the first two are free, and the rest need one in-app purchase. onCreate loads the
 * "buyTheme" flag, fills the list, attaches a banner when buyAnyItem is false, and starts the
 * billing helper, whose setup then queries earlier purchases. The inventory and purchase callbacks
 * both write flags to shared preferences and restart this screen through updateSettingUi so the
 * list redraws. onActivityResult must forward results to the helper for a purchase to complete,
 * and onDestroy disposes the helper.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.linpus.advertisement.refactor.AbstractAD;
import com.android.linpus.advertisement.refactor.ForeGroundFishActivityMobAD;
import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.inappbilling.util.IabHelper;
import com.android.linpus.inappbilling.util.IabResult;
import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity
extends Activity 
implements AdapterView.OnItemClickListener, IADListenerContainer {
	
	private List<AppItem> arrayOfList = new ArrayList<AppItem>();
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	
	public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	private ListView listView;
	private static final int THEME_NUMBER = 6;
	/**
	 * List ids below this value can be picked without buying; ThemeAdapter uses the same 2 when
	 * deciding which rows get a buy badge.
	 */
	private static final int FREE_THEME_NUMBER = 2;
	
	private String TAG = "LiveWallPaperSettings";
	private IabHelper mInappBillingHelper;
	static final int RC_REQUEST_SHARK = 10001;
	static final int RC_REQUEST_MANTARAY = 10002;
	static final int RC_REQUEST_TURTLE = 10003;
	static final int RC_REQUEST_OTHERS = 10004;
	
	/**
	 * Parallel to themeName and to ThemeAdapter's imgs: position i shows ids[i] and saves
	 * themeName[i]. All three place theme03 before theme02.
	 */
	private int[] ids = new int[] {
			R.string.full_version_desc_theme01,
			R.string.full_version_desc_theme03,
			R.string.full_version_desc_theme02,
			R.string.full_version_desc_theme04,
			R.string.full_version_desc_theme05,
			R.string.full_version_desc_theme06};
	private String[] themeName = new String[] {
			"theme01",
			"theme03",
			"theme02",
			"theme04",
			"theme05",
			"theme06"};
	
	private ISettingADListener settingAdListener;
	private static ForeGroundFishActivityMobAD settingAdvertisement;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_free_list);
		listView = (ListView) findViewById(R.id.themeFreeList);
        listView.setOnItemClickListener(this);
        
        sharedPreference = getSharedPreferences("water_pool_prefs",
                Context.MODE_PRIVATE);
        // Reread on every launch, which is how a restart from updateSettingUi picks up a purchase
        // that was just recorded.
        LiveWallPaperSettings.buyTheme = sharedPreference.getBoolean("buyTheme", false);
        // A single editor shared by every callback below; each write is committed right away.
        editor = sharedPreference.edit();
        
        for (int i = 0; i < THEME_NUMBER; i++) {
        	AppItem item = new AppItem();
		
			item.setId(Integer.toString(i));
			item.setTitle(getString(ids[i]));
			arrayOfList.add(item);
		}
        setAdapterToListview();
        
        // Unlike buyTheme, buyAnyItem is not reread here; the screen uses whatever value the
        // static field already holds.
        if(!LiveWallPaperSettings.buyAnyItem) {
			if(settingAdvertisement == null) {
        		settingAdvertisement = new ForeGroundFishActivityMobAD(getApplicationContext(), getString(R.string.banner_apid), AbstractAD.BANNERSIZE);	
			}
			settingAdvertisement.setSettingListener(this);
			settingAdvertisement.setAdvertisementParent((ViewGroup)listView.getParent());
        }
        mInappBillingHelper = new IabHelper(getApplicationContext(), this.getString(R.string.inappbilling_base64EncodedPublicKey));
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mInappBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // If setup fails, the inventory query is skipped, so earlier purchases are not
                    // restored on this visit.
                    return;
                }
                
                // Have we been disposed of in the meantime? If so, quit.
                if (mInappBillingHelper == null)
                    return;

			    // start to get purchased items
        		mInappBillingHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
	}
	
	void Log_Billing(String TAG, String content)
	{
		// Constant false keeps every Log_Billing call silent.
		final boolean Log_Billing_Debug = false;
		if(Log_Billing_Debug)
			Log.d(TAG, content);
	}
	
	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	    	Log_Billing("InAppBilling", "get purchased items from service  result = " + result);
	    	
	        // onDestroy sets the helper to null, so a result that arrives after the screen is gone
	        // exits here.
	        if (mInappBillingHelper == null)
	        	return;

	        if (result.isFailure()) {
	        	Log_Billing("InAppBilling", "get purchased items from service failed !!!!");
	        }
	        else {
	        	boolean isAnyItemBought = false;
	           	if(true) {
	           		Purchase turtlePurchase = inventory.getPurchase(getString(R.string.SKU_theme));
	           		if (turtlePurchase != null && verifyDeveloperPayload(turtlePurchase)) {
	                    Log_Billing("InAppBilling", "User has bought Turtle alreadly" + turtlePurchase);
	                    editor.putBoolean("buyTheme", true);
	        			editor.commit();
	        			
	        			// Restarts only when the purchase is newly found. For example, after a
	        			// reinstall the prefs give buyTheme false, the query finds the purchase,
	        			// and the screen restarts. The new instance reads true, and the second
	        			// query passes this test without restarting again.
	        			if(!LiveWallPaperSettings.buyTheme && !isAnyItemBought)
	        				isAnyItemBought = true;
	                    
	                }
	           	}
	           	
	           	if(isAnyItemBought) {
        			editor.putBoolean("buyAnyItem", true);
    				editor.commit();
        			updateSettingUi();
        		}
	           	
	        }
	    }
	};
	
	
	// Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log_Billing("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mInappBillingHelper == null) return;

            if (result.isFailure()) {
                Log_Billing("InAppBilling", "Item Purchaseing error result = " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Log_Billing("InAppBilling", "Item Purchaseing authenticity verification failed ! \n");
                complain(getString(R.string.errorPurchasing)
                        + getString(R.string.authenticityverificationfailed));
                return;
            }

            Log_Billing("InAppBilling", "Purchase successful.");

            // Only SKU_theme unlocks themes, but any successful purchase sets buyAnyItem below.
            if (purchase.getSku().equals(getString(R.string.SKU_theme))) {
				// record that user had bought the item
            	editor.putBoolean("buyTheme", true);
    			editor.commit();
            }
            
            editor.putBoolean("buyAnyItem", true);
			editor.commit();
			
            // The restart reloads buyTheme, so the buy badges disappear and paid rows become
            // selectable.
            updateSettingUi();
        }
    };
    
    void updateSettingUi() {
    	// Starts a fresh instance before finishing this one. This one's onDestroy then disposes
    	// its helper, while the new instance builds its own.
    	Intent intent = new Intent(getBaseContext(), ThemeActivity.class);
        startActivity(intent);
        finish();
        Log_Billing("InAppBilling", "update Setting Ui after purchasing\n");
    }
    
    boolean verifyDeveloperPayload(Purchase p) {
        // payload verification is disabled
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
        bld.create().show();
    }
    
    public void onPurchaseButtonClicked(String sku, int RC_REQUEST, String extraData) {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

        // Stops a purchase when billing setup has not succeeded and shows an error dialog.
        if (!mInappBillingHelper.getStartUpStatus()) {
            complain(getString(R.string.connectToGoogleBillingFail));
            return;
        }
        
        if(mInappBillingHelper!=null){
        	// Clears the helper's in-progress marker so an earlier unfinished async call does not
        	// block this launch. If the helper still refuses, it throws IllegalStateException and
        	// the user is asked to retry.
        	mInappBillingHelper.flagEndAsync();
        	try{
        		mInappBillingHelper.launchPurchaseFlow(this, sku, RC_REQUEST,
                	mPurchaseFinishedListener, extraData);
        	}catch(IllegalStateException ex) {
        		complain("Please retry a few seconds!");
        	}
        }
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(LiveWallPaperSettings.buyTheme) {
			// With an ArrayAdapter the row id equals its position, so id indexes themeName
			// directly; tapping row 1 saves "theme03".
			editor.putString("pref_scene_theme", themeName[(int)id]);
			editor.commit();
			
			Intent intent = new Intent();
			intent.putExtra("result", themeName[(int)id]);
			// The caller gets the chosen theme name in the "result" extra.
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		
		// For example, id 2 ("theme02") without a purchase launches the purchase flow for
		// SKU_theme using RC_REQUEST_TURTLE, and no theme is saved.
		if(id < FREE_THEME_NUMBER) {
			editor.putString("pref_scene_theme", themeName[(int)id]);
			editor.commit();
			
			Intent intent = new Intent();
			intent.putExtra("result", themeName[(int)id]);
			setResult(RESULT_OK, intent);
			finish();
			
		}else{
			onPurchaseButtonClicked(getString(R.string.SKU_theme), RC_REQUEST_TURTLE, getString(R.string.inappbilling_payload));
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mInappBillingHelper == null)
            return;

        // The helper returns false for request codes it did not start, and those go on to the
        // default handling.
        if (!mInappBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	public void setAdapterToListview() {
		ThemeAdapter objAdapter = new ThemeAdapter(ThemeActivity.this,R.layout.theme_free_row, arrayOfList);
		listView.setAdapter(objAdapter);
	}

	@Override
	public void setListener(Object listener) {
		settingAdListener = (ISettingADListener)listener;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(!LiveWallPaperSettings.buyAnyItem)
			settingAdListener.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!LiveWallPaperSettings.buyAnyItem)
			settingAdListener.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Disposed whatever the purchase state, because onCreate always creates the helper.
		// Setting it to null makes late billing callbacks return early.
		if (mInappBillingHelper != null) {
			mInappBillingHelper.dispose();
			mInappBillingHelper = null;
        }

        if(LiveWallPaperSettings.buyAnyItem)
			return;
		
		if(settingAdListener != null) {
			settingAdListener.onDestroy();
			// The next screen builds its own ad rather than one bound to this one.
			settingAdvertisement = null;
		}
	}

}

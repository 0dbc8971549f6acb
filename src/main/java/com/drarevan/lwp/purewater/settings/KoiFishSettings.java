/*
 * Shows a preference screen of nine paid fish entries and nine free-fish entries, removes some of
 * them according to purchase flags kept in the "water_pool_prefs" shared preferences, and sells
 * the fish item through in-app billing. onCreate loads the flags, trims the screen, attaches a
 * shared banner ad while nothing has been bought, and starts billing setup, which then queries the
 * inventory asynchronously. The inventory callback and the purchase callback both write the
 * purchase flags and call updateSettingUi, which restarts this activity so that onCreate rebuilds
 * the screen from the new flags. Clicking any free-fish entry starts the purchase flow, and
 * onActivityResult must hand results to the helper for that flow to finish.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.advertisement.refactor.SettingMobAD;
import com.android.linpus.inappbilling.util.IabHelper;
import com.android.linpus.inappbilling.util.IabResult;
import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.purewater.free.R;

public class KoiFishSettings extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, IADListenerContainer{
    private String TAG = LiveWallPaperSettings.class.getSimpleName();
    public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";
    public static final String BUYANYITEM = "buyAnyItem";
    /**
     * Static so other classes can read it; reloaded from the stored BUYANYITEM flag in onCreate,
     * and the lifecycle methods check it to decide whether ad callbacks run.
     */
    public static boolean buyAnyItem = false;
    /**
     * Request codes passed to launchPurchaseFlow so the helper can match the returned activity
     * result; in this class only RC_REQUEST_TURTLE is used.
     */
    final static int RC_REQUEST_SHARK = 10001;
    final static int RC_REQUEST_MANTARAY = 10002;
    final static int RC_REQUEST_TURTLE = 10003;
    final static int RC_REQUEST_OTHERS = 10004;
    /**
     * Static so one ad instance is reused when this screen is recreated; created lazily in
     * onCreate and cleared in onDestroy.
     */
    public static SettingMobAD settingAdvertisement;
    /**
     * Stays null until setListener is called, so the lifecycle methods check it before forwarding.
     */
    private ISettingADListener settingAdListener;
    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor editor;
    /**
     * Index i holds the entry whose key ends in i + 1, so indexes 0..8 map to fish_01..fish_09 and
     * free_fish_01..free_fish_09.
     */
    private Preference[] fishPreferences,freeFishPreference;
    private IabHelper mInappBillingHelper;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.koi_fish_preference);

        sharedPreference = this.getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
        editor = sharedPreference.edit();
        fishPreferences = new Preference[9];
        for (int i = 0; i < fishPreferences.length; i++) {
            // For i from 0 to 8 the key runs from fish_01 to fish_09; the fixed "0" prefix only
            // works while the arrays hold at most nine entries.
            String key = "fish_0" + (i + 1);
            Preference myPref = findPreference(key);
            fishPreferences[i] = myPref;
            // Every key must exist in the XML resource, otherwise myPref is null and this call
            // throws a NullPointerException.
            myPref.setOnPreferenceChangeListener(this);
        }
        freeFishPreference = new Preference[9];
        for (int i = 0; i < freeFishPreference.length; i++) {
            String key = "free_fish_0" + (i + 1);
            Preference myPref = findPreference(key);
            freeFishPreference[i] = myPref;
            // Clicks on free entries reach onPreferenceClick, which starts the purchase.
            myPref.setOnPreferenceClickListener(this);
        }
        // Only buyFish is reloaded from storage here; buyFeed keeps whatever value
        // LiveWallPaperSettings already holds.
        LiveWallPaperSettings.buyFish =sharedPreference.getBoolean("buyFish", false);
        PreferenceScreen preScreen = (PreferenceScreen)findPreference("rootKey");
        // With neither flag set, indexes 0..3 keep paid fish_01..fish_04 and drop their free
        // twins, while indexes 4..8 drop paid fish_05..fish_09 and keep free_fish_05..free_fish_09
        // as purchase buttons; for example i = 5 removes fish_06.
        if(!LiveWallPaperSettings.buyFish && !LiveWallPaperSettings.buyFeed){
            for (int i = 0; i < freeFishPreference.length; i++) {
                if(i>3){
                    String key = "fish_0" + (i + 1);
                    preScreen.removePreference(findPreference(key));
                }else{
                    String key = "free_fish_0" + (i + 1);
                    preScreen.removePreference(findPreference(key));
                }

            }
        }else{
            // Once either flag is set, all nine free entries are removed and all nine paid fish
            // remain.
            for (int i = 0; i < freeFishPreference.length; i++) {
                String key = "free_fish_0" + (i + 1);
                preScreen.removePreference(findPreference(key));
            }
        }
        buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);
        if (!buyAnyItem) {
            // The ad is only built while nothing has been bought, and only once while the static
            // reference survives.
            if (settingAdvertisement == null) {
                settingAdvertisement = new SettingMobAD(this, getString(R.string.banner_apid));
            }
            settingAdvertisement.setSettingListener(this);
        }

        mInappBillingHelper = new IabHelper(this,
                getString(R.string.inappbilling_base64EncodedPublicKey));
        mInappBillingHelper
                .startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            return;
                        }
                        // Have we been disposed of in the meantime? If so,
                        // quit.
                        if (mInappBillingHelper == null)
                            return;
                        // The inventory is only queried after setup succeeds; its result arrives
                        // in mGotInventoryListener.
                        mInappBillingHelper
                                .queryInventoryAsync(mGotInventoryListener);
                    }
                });
    }

    /**
     * Runs when a purchase flow started by onPurchaseButtonClicked ends, after onActivityResult
     * has passed the result to the helper.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            Log_Billing("InAppBilling", "Purchase finished: " + result
                    + ", purchase: " + purchase);
            // The helper is set to null in onDestroy, so a callback arriving after the activity is
            // gone returns here without touching storage.
            if (mInappBillingHelper == null)
                return;
            if (result.isFailure()) {
                Log_Billing("InAppBilling", "Item Purchaseing error result = "
                        + result);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                Log_Billing("InAppBilling",
                        "Item Purchaseing authenticity verification failed ! \n");
                complain(getString(R.string.errorPurchasing)
                        + getString(R.string.authenticityverificationfailed));
                return;
            }
            Log_Billing("InAppBilling", "Purchase successful.");
            // Only the fish SKU sets buyFish and buyFeed, but any successful purchase still sets
            // BUYANYITEM and restarts the screen.
            if (purchase.getSku().equals(getString(R.string.SKU_fish))) {
                editor.putBoolean("buyFish", true);
                editor.putBoolean("buyFeed", true);
                editor.commit();

                Log_Billing("InAppBilling",
                        "User purchase Turtle successful\n");
            }
            editor.putBoolean(BUYANYITEM, true);
            // Also sets the static buyOthersInChildActivity flag on LiveWallPaperSettings next to
            // the stored flag.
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

    /**
     * Builds an error dialog titled with the billing-error string; the neutral button has no
     * handler, so it only closes the dialog.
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
     * Handles the inventory query started after setup and restores ownership of the fish SKU each
     * time this screen opens.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log_Billing("InAppBilling",
                    "get purchased items from service  result = " + result);
            if (mInappBillingHelper == null)
                return;
            if (result.isFailure()) {
                Log_Billing("InAppBilling",
                        "get purchased items from service failed !!!!");
            } else {
                boolean shouldUpdateMenu = false;

                Purchase fishPurchase = inventory
                        .getPurchase(getString(R.string.SKU_fish));
                if (fishPurchase != null && verifyDeveloperPayload(fishPurchase)) {
                    Log_Billing("InAppBilling", "User has bought Turtle alreadly"
                            + fishPurchase);
                    editor.putBoolean("buyFish", true);
                    editor.putBoolean("buyFeed", true);
                    editor.commit();
                    // A restart happens only when buyFish was false when onCreate ran: an owned
                    // SKU with a stored false restarts once, the next onCreate reads true, and no
                    // restart loop follows.
                    if (!LiveWallPaperSettings.buyFish)
                        shouldUpdateMenu = true;
                }
                if (shouldUpdateMenu){
                    editor.putBoolean(BUYANYITEM, true);
                    LiveWallPaperSettings.buyOthersInChildActivity = true;
                    editor.commit();
                    updateSettingUi();
                }


            }
        }
    };

    /**
     * Starts the buy flow for skuName; requestCode lets the helper recognise the returned activity
     * result, and payload is passed along with the purchase.
     */
    public void onPurchaseButtonClicked(String skuName, int requestCode,
                                        String payload) {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        // When getStartUpStatus reports false, the user gets an error dialog and no flow starts.
        if (!mInappBillingHelper.getStartUpStatus()) {
            complain(getString(R.string.connectToGoogleBillingFail));
            return;
        }
        if (mInappBillingHelper != null) {
            // Clears the helper's in-progress async marker before launching so a pending query
            // does not block the new flow; if launchPurchaseFlow still throws
            // IllegalStateException, the user is asked to retry.
            mInappBillingHelper.flagEndAsync();
            try {
                mInappBillingHelper.launchPurchaseFlow(this, skuName,
                        requestCode, mPurchaseFinishedListener, payload);
            } catch (IllegalStateException e) {
                complain("Please retry a few seconds!");
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (mInappBillingHelper != null) {
            // The helper takes results whose request code matches its pending purchase; this
            // hand-off is what lets mPurchaseFinishedListener run.
            if (!mInappBillingHelper.handleActivityResult(requestCode,
                    resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Starts a fresh instance and finishes this one, so the new onCreate rereads the flags and
     * applies the removal rules again.
     */
    void updateSettingUi(){
        Intent intent = new Intent(KoiFishSettings.this,KoiFishSettings.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ad callbacks are forwarded only while nothing is bought and a listener has been
        // registered.
        if (!buyAnyItem && settingAdListener != null)
            settingAdListener.onPause();
    }

    @Override
    protected void onResume()  {
        super.onResume();
        if (!buyAnyItem){
            if(settingAdListener != null)
                settingAdListener.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the helper and setting it to null is what the null checks in the billing
        // callbacks rely on.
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

    /**
     * Billing logging is off because of the local false flag; set it to true to send these
     * messages to Log.d.
     */
    void Log_Billing(String tag, String message){
        boolean Log_Billing_Debug = false;
        if (!Log_Billing_Debug)return;
        Log.d(tag, message);
    }

    @Override
    public void setListener(Object o) {
        settingAdListener = (ISettingADListener)o;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Log.d("....get onPreferenceClick", "....get onPreferenceClick");
        // Every free-fish entry buys the same fish SKU with RC_REQUEST_TURTLE; returning false
        // leaves the preference's default click handling in place.
        onPurchaseButtonClicked(getString(R.string.SKU_fish),
                KoiFishSettings.RC_REQUEST_TURTLE,
                getString(R.string.inappbilling_payload));
        return false;
    }
}

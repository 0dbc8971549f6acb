/*
 * Wraps the in-app billing helper for the gem store. It sets up the connection with the build's
 * public key, queries the inventory, caches the localized prices of four gem products, and
 * launches and consumes purchases, forwarding each outcome to a BillingHelpListenerInterface. The
 * IabHelper field is the shared state: each connect call replaces it and onDestroy sets it to
 * null. Every callback checks that field, so a reply arriving after disposal is dropped. Queries
 * and purchases do nothing until a connect method has created the helper; if the helper reports a
 * failed start-up, the user gets an alert dialog instead.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.linpus.inappbilling.util.IabHelper;
import com.android.linpus.inappbilling.util.IabResult;
import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class PageBillingHelper {
	private IabHelper mInappBillingHelper;

	/**
	 * The application context serves setup and preferences. The Activity is kept separately
	 * because purchases and alert dialogs need it.
	 */
	private Context mContext;
	private Activity mActivity;

	public static final String SHARED_PREFERENCE_ID = "deepsea_prefs";
	private BillingHelpListenerInterface mListener;

	public PageBillingHelper(Activity context, BillingHelpListenerInterface listener) {
		this.mActivity = context;
		this.mListener = listener;
		mContext = this.mActivity.getApplicationContext();
	}

	/**
	 * After a successful setup the inventory is queried at once. A failed setup ends silently,
	 * with no alert and no listener call.
	 */
	public void connectToService() {
		if (MyTab.isZedgeVersion) {
			mInappBillingHelper = new IabHelper(mContext,
					mContext.getString(R.string.zedge_inappbilling_base64EncodedPublicKey));
		} else {
			mInappBillingHelper = new IabHelper(mContext,
					mContext.getString(R.string.inappbilling_base64EncodedPublicKey));
		}
		mInappBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mInappBillingHelper == null)
					return;

				mInappBillingHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * Same setup as connectToService, but the query goes through handleQueryInventory, which first
	 * checks the start-up status and resets any pending async marker.
	 */
	public void connectToServiceForBuyGem() {
		if (MyTab.isZedgeVersion) {
			mInappBillingHelper = new IabHelper(mContext,
					mContext.getString(R.string.zedge_inappbilling_base64EncodedPublicKey));
		} else {
			mInappBillingHelper = new IabHelper(mContext,
					mContext.getString(R.string.inappbilling_base64EncodedPublicKey));
		}
		mInappBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mInappBillingHelper == null)
					return;

				handleQueryInventory();
			}
		});
	}

	/** Accepts every purchase; the developer payload is not checked. */
	boolean verifyDeveloperPayload(Purchase purchase) {
		return true;
	}

	/** Receives the inventory and stores the gem prices. */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log_Billing("InAppBilling", "get purchased items from service  result = " + result);
			if (mInappBillingHelper != null) {

				if (result.isFailure()) {
					Log_Billing("InAppBilling", "get purchased items from service failed !!!!");
				} else {
					try {
						if (!MyTab.isZedgeVersion) {
							// Details of the four gem products are fetched into the same Inventory
							// before prices are read from it. The other branch differs only in the
							// product ids chosen by the MyTab build flag.
							mInappBillingHelper.querySkuDetails("inapp", inventory, new ArrayList<String>(Arrays.asList((new String[]{"water_pool_gems_150_01", "water_pool_gems_320_01", "water_pool_gems_660_01", "water_pool_gems_1715_01"}))));
							SharedPreferences pref = mContext.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = pref.edit();

							// Prices are stored under fixed keys that PurchaseGemDialog reads. If
							// any lookup throws, the commit is skipped and the previously stored
							// prices stay.
							edit.putString("price_gems_150", inventory.getSkuDetails("water_pool_gems_150_01").getPrice());
							edit.putString("price_gems_320", inventory.getSkuDetails("water_pool_gems_320_01").getPrice());
							edit.putString("price_gems_660", inventory.getSkuDetails("water_pool_gems_660_01").getPrice());
							edit.putString("price_gems_1715", inventory.getSkuDetails("water_pool_gems_1715_01").getPrice());
							edit.commit();
						} else {
							mInappBillingHelper.querySkuDetails("inapp", inventory, new ArrayList<String>(Arrays.asList((new String[]{"zedge_water_pool_gems_150_01", "zedge_water_pool_gems_320_01", "zedge_water_pool_gems_660_01", "zedge_water_pool_gems_1715_01"}))));
							SharedPreferences pref = mContext.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = pref.edit();

							edit.putString("price_gems_150", inventory.getSkuDetails("zedge_water_pool_gems_150_01").getPrice());
							edit.putString("price_gems_320", inventory.getSkuDetails("zedge_water_pool_gems_320_01").getPrice());
							edit.putString("price_gems_660", inventory.getSkuDetails("zedge_water_pool_gems_660_01").getPrice());
							edit.putString("price_gems_1715", inventory.getSkuDetails("zedge_water_pool_gems_1715_01").getPrice());
							edit.commit();
						}
					} catch (RemoteException | JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs whether or not the prices were stored, so the listener still gets the
					// inventory after a price lookup error.
					mListener.handleQueryInventory(inventory);
					Log_Billing("InAppBilling", "onQueryInventoryFinished finished !!!!");
				}
			}
		}
	};

	public void handleQueryInventory() {
		// When the helper reports a false start-up status, the user sees an alert instead of a
		// query. A null helper, before connect or after onDestroy, does nothing.
		if (mInappBillingHelper != null && !mInappBillingHelper.getStartUpStatus()) {
			alert(mActivity.getString(R.string.connectToGoogleBillingFail));
		} else if (mInappBillingHelper != null) {
			// flagEndAsync clears the helper's in-progress marker, so this query is not refused
			// because an earlier async call never reported back.
			mInappBillingHelper.flagEndAsync();
			mInappBillingHelper.queryInventoryAsync(mGotInventoryListener);
		}
	}

	/**
	 * Callback that notifies when a purchase is finished.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log_Billing("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);
			if (mInappBillingHelper != null) {

				if (result.isFailure()) {
					// A failed purchase disposes the helper, so a connect method must run again
					// before the next purchase or query. Until then onPurchaseButtonClicked does
					// nothing.
					onDestroy();
					Log_Billing("InAppBilling", "Item Purchaseing error"
							+ " result = " + result);
					return;
				} else if (!verifyDeveloperPayload(purchase)) {
					onDestroy();
					Log_Billing("InAppBilling", "Item Purchaseing authenticity verification failed !"
							+ " \n");
					return;
				}

				Log_Billing("InAppBilling", "Purchase successful.");
				mListener.purchaseSuccessd(purchase);
			}
		}

	};

	/**
	 * gameContinuedFlg is handed to launchPurchaseFlow as its final argument. RC_REQUEST is the
	 * request code that onActivityResult must later pass back for the helper to recognise the
	 * result.
	 */
	public void onPurchaseButtonClicked(String sku_gas_id, int RC_REQUEST,
			String gameContinuedFlg) {
		Log_Billing("InAppBilling", "Upgrade button clicked; launching purchase flow for upgrade.");
		if (mInappBillingHelper != null && !mInappBillingHelper.getStartUpStatus()) {
			alert(mActivity.getString(R.string.connectToGoogleBillingFail));
		} else if (mInappBillingHelper != null) {

			mInappBillingHelper.flagEndAsync();

			try {
				mInappBillingHelper.launchPurchaseFlow(mActivity, sku_gas_id,
						RC_REQUEST, mPurchaseFinishedListener, gameContinuedFlg);
			} catch (IllegalStateException e) {
				// An IllegalStateException from launching the flow becomes a retry alert instead
				// of reaching the caller.
				alert("Please retry a few seconds!");
			}
		}
	}

	/**
	 * Called when consumption is complete
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log_Billing("InAppBilling", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			if (mInappBillingHelper != null) {

				if (result.isSuccess()) {
					Log_Billing("InAppBilling", "ConsumeFinished success!.");
					// Only a successful consumption reaches the listener; a failure just shows an
					// alert containing the result.
					mListener.onConsumeFinished(purchase);

				} else {
					alert("Error while consuming: " + result);
				}
				Log_Billing("InAppBilling", "End consumption flow.");
			}
		}
	};

	public void consumeAsync(Purchase purchase) {
		if (mInappBillingHelper != null) {
			mInappBillingHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}

	}

	/**
	 * Passes the activity result on to the billing helper; returns true if it was handled.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when no helper exists or the helper did not claim the request, so the
		// calling Activity can handle the result itself.
		if (mInappBillingHelper == null)
			return false;
		if (!mInappBillingHelper.handleActivityResult(requestCode, resultCode,
				data)) {
		} else {
			Log_Billing("InAppBilling", "onActivityResult handled by IABUtil.");
			return true;
		}
		return false;
	}

	/**
	 * Calling this again after disposal does nothing because of the null check.
	 */
	public void onDestroy() {
		if (mInappBillingHelper != null) {
			mInappBillingHelper.dispose();
			mInappBillingHelper = null;

		}
	}

	void Log_Billing(String tag, String msg) {
		// Fixed at false, so Log_Billing writes nothing.
		final boolean Log_Billing_Debug = false;
		if (Log_Billing_Debug)
			Log.d(tag, msg);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setTitle(mActivity.getString(R.string.billingerrortitle));
		bld.setInverseBackgroundForced(true);
		bld.setNeutralButton("OK", null);
		AlertDialog dialog = bld.create();

		dialog.show();
	}

	public boolean isBillingHelperInit() {
		return !(mInappBillingHelper == null);
	}

}

// Stand-in for the vendor billing library's IabHelper. It answers unpaid: setup succeeds, the inventory
// owns nothing and a purchase flow ends without a purchase. Callbacks arrive on the main thread.
package com.android.linpus.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.List;

public class IabHelper {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    /**
     * Only tests set this: the inventory every query returns (null, the default, means an empty one).
     * A test that sets it sets it back to null.
     */
    public static Inventory testInventory;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(OK, "Setup successful."));
            }
        });
    }

    public boolean getStartUpStatus() {
        return mSetupDone;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inv = testInventory != null ? testInventory : new Inventory();
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(OK, "Inventory refresh successful."), inv);
            }
        });
    }

    /** Lists each SKU with an unknown price. */
    public int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus)
            throws RemoteException, JSONException {
        for (String sku : moreSkus) {
            inv.mSkuDetails.put(sku, new SkuDetails());
        }
        return OK;
    }

    /** Nothing is ever left in progress. */
    public void flagEndAsync() {
    }

    /** No purchase screen opens: the flow ends as cancelled, without a purchase. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(USER_CANCELED, "User canceled."), null);
            }
        });
    }

    /** No purchase screen is ever started, so no activity result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Succeeds only for a purchase a test put in testInventory, which then no longer owns it. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final boolean owned = testInventory != null && testInventory.getPurchase(purchase.getSku()) == purchase;
        if (owned) {
            testInventory.mPurchases.remove(purchase.getSku());
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, owned ? new IabResult(OK, "Successful consume.")
                        : new IabResult(ITEM_NOT_OWNED, "Item not owned."));
            }
        });
    }

    public void dispose() {
        mSetupDone = false;
    }
}

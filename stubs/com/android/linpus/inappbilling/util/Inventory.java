// Stand-in for the vendor billing library's Inventory: owned purchases and item listings by SKU.
package com.android.linpus.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

    /** Null unless a test added a purchase of this SKU. */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    /** Only tests call this. */
    public void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }
}

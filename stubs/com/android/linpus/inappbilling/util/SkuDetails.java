// Stand-in for the vendor billing library's SkuDetails: a store item's listing.
package com.android.linpus.inappbilling.util;

public class SkuDetails {

    SkuDetails() {
    }

    /** No store is reachable, so the price is unknown: null. */
    public String getPrice() {
        return null;
    }
}

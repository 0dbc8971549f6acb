// Stand-in for the vendor billing library's Purchase: an owned item. The billing stand-in never makes one; only tests do.
package com.android.linpus.inappbilling.util;

public class Purchase {
    private final String mSku;

    /** Only tests call this. */
    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}

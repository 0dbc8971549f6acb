// Stand-in for Google Mobile Ads' AdSize: the banner sizes the app asks for.
package com.google.android.gms.ads;

/**
 * An enum here, while the real AdSize is a class carrying banner dimensions.
 */
public enum AdSize {
    SMART_BANNER, WIDE_SKYSCRAPER, MEDIUM_RECTANGLE
}

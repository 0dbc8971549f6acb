// Stand-in for the AdColony 2.x SDK entry point. No video ever becomes available, so no listener is ever called.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

    /**
     * Does nothing; the real call starts the SDK for these zones.
     */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}

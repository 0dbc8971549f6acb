// Stand-in for Google Analytics' Tracker: sending a hit only logs it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String mTrackingId;
    private String mScreenName;

    public Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logs; the real tracker queues the hit for dispatch.
        Log.i("Tracker", mTrackingId + " screen=" + mScreenName + " " + hit);
    }
}

/*
 * Serves as the Application and lazily creates one analytics Tracker per TrackerName, caching it
 * so later calls get the same instance.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application. It keeps one analytics Tracker per TrackerName.
 */
public class AnalyticsSampleApp extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that two threads asking for the same name at once cannot both create a
     * Tracker. A new Tracker is built from the enum constant's name, e.g. APP_TRACKER.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, new Tracker(trackerId.name()));
        }
        return mTrackers.get(trackerId);
    }
}

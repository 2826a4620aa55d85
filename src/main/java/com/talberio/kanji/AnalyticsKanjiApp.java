/*
 * Application subclass that creates Google Analytics trackers lazily and caches them per
 * TrackerName in a static map shared across the process. getTracker is synchronized, so concurrent
 * callers get a single entry per name.
 */
package com.talberio.kanji;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public final class AnalyticsKanjiApp extends Application {
    public static final int GENERAL_TRACKER = 0;
    public static final String PROPERTY_ID = "UA-00000000-0";
    public static final HashMap mTrackers = new HashMap();

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        // Only APP_TRACKER gets a real tracker and the other names store null. Because the key
        // then exists, later calls return that cached null.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            }

            mTrackers.put(trackerId, t);

        }
        return (Tracker) mTrackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

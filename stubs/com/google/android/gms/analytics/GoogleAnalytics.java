/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics is not served here):
 * one instance a process, handing out trackers. Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(final String trackingId) {
        return new Tracker(trackingId);
    }
}

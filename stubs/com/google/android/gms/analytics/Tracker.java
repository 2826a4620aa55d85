/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics is not served here):
 * a tracker for one property id, which the app keeps and sends nothing through.
 */
package com.google.android.gms.analytics;

public class Tracker {

    Tracker(final String trackingId) {
    }
}

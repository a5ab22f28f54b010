// Stand-in for Google Analytics' Tracker, which no registry serves: settings are logged, and each hit
// sent is written to the log and kept in memory, in events, so that a test can see it arrived.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    static final String TAG = "GoogleAnalytics";
    /** Every hit sent through any tracker, as "trackingId {category=…, action=…, label=…}", oldest first. */
    public static final List<String> events = new ArrayList<>();

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.d(TAG, trackingId + " advertising id collection " + enabled);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.d(TAG, trackingId + " auto activity tracking " + enabled);
    }

    public void enableExceptionReporting(boolean enabled) {
        Log.d(TAG, trackingId + " exception reporting " + enabled);
    }

    public void setAppVersion(String version) {
        Log.d(TAG, trackingId + " app version " + version);
    }

    public void send(Map<String, String> hit) {
        String event = trackingId + " " + hit;
        Log.d(TAG, event);
        events.add(event);
    }
}

// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics), which no registry
// serves: analytics are not rebuilt. It only hands out Trackers, which log what they are sent.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Log.d(Tracker.TAG, "new tracker " + trackingId);
        return new Tracker(trackingId);
    }
}

// Stand-in for Flurry (com.flurry.android.FlurryAgent): the served versions lack the members called here.
// Analytics are not rebuilt: calls are logged, and each event is kept in memory, in events, so that a
// test can see it arrived; nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    /** Every event logged, as "name" or "name {key=value, …}", oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "log enabled " + enabled);
    }

    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init " + apiKey);
    }

    public static void onPageView() {
        Log.d(TAG, "page view");
    }

    public static void logEvent(String eventName) {
        record(eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        record(eventName + " " + new TreeMap<>(parameters));
    }

    private static void record(String event) {
        Log.d(TAG, event);
        events.add(event);
    }
}

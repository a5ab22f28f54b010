// Stand-in for AppsFlyer (com.appsflyer.AppsFlyerLib): the served versions lack the members called here.
// Attribution is not rebuilt: calls are logged, and each event is kept in memory, in events, so that a
// test can see it arrived; nothing is sent.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    /** Every event tracked, as "name {key=value, …}", oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String id) {
        Log.d(TAG, "customer user id " + id);
    }

    public void startTracking(Application application, String devKey) {
        Log.d(TAG, "start tracking " + devKey);
    }

    public void sendDeepLinkData(Activity activity) {
        Log.d(TAG, "deep link data of " + activity.getClass().getSimpleName());
    }

    public void setGCMProjectNumber(String projectNumber) {
        Log.d(TAG, "GCM project number " + projectNumber);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + new TreeMap<>(eventValues);
        Log.d(TAG, event);
        events.add(event);
    }
}

/*
 * Answers whether the device has a connected active network by asking the system
 * ConnectivityManager afresh on each call, so the result follows network changes without any
 * listener.
 */
package com.bugfender.sdk.internal.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bugfender.sdk.internal.core.helper.reachability.Reachability;

/**
 * Reachable while the active network is connected. Needs the ACCESS_NETWORK_STATE permission.
 */
public class ReachabilityManager implements Reachability {

    private final Context context;

    public ReachabilityManager(Context context) {
        this.context = context;
    }

    @Override
    public boolean isReachable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which yields false instead of a crash.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}

// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which no registry serves: a plain stand-in that
// keeps the kits it is started with and logs the start. It reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";
    private static List<Kit> kits;

    public static synchronized void with(Context context, Kit... kits) {
        if (Fabric.kits == null) {
            Fabric.kits = Arrays.asList(kits);
            Log.d(TAG, "started with " + Fabric.kits);
        }
    }

    public static synchronized boolean isInitialized() {
        return kits != null;
    }

    /** The kit of the given type that Fabric was started with, or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (kits != null) {
            for (Kit kit : kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }
}

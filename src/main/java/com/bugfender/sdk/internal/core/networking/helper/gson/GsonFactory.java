package com.bugfender.sdk.internal.core.networking.helper.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    private GsonFactory() {
        throw new AssertionError("No instances of this object are allowed!");
    }

    /**
     * Dates as ISO 8601 text, so sessions and logs written to disk read back in any locale.
     */
    public static Gson create() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .create();
    }
}

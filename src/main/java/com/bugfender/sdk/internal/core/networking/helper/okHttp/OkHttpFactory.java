/*
 * Static factory that returns a new default OkHttpClient on each call; the private constructor
 * throws, so no instance can exist.
 */
package com.bugfender.sdk.internal.core.networking.helper.okHttp;

import com.squareup.okhttp.OkHttpClient;

public class OkHttpFactory {

    private OkHttpFactory() {
        throw new AssertionError("No instances of this object are allowed!");
    }

    public static OkHttpClient create() {
        return new OkHttpClient();
    }
}

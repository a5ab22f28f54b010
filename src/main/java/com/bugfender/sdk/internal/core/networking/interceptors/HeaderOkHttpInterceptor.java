/*
 * Stamps each outgoing request with two headers, the application token and the SDK version code,
 * which are fixed when the interceptor is built. It then hands the rewritten request to the rest
 * of the chain and returns that chain's response unchanged.
 */
package com.bugfender.sdk.internal.core.networking.interceptors;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Adds the application token and the SDK version code to every request.
 */
public class HeaderOkHttpInterceptor implements Interceptor {

    private final String appToken;
    private final int sdkVersionCode;

    public HeaderOkHttpInterceptor(String appToken, int sdkVersionCode) {
        this.appToken = appToken;
        this.sdkVersionCode = sdkVersionCode;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set under the same name rather than adding a second
        // one; the version code goes out as decimal text, so 42 is sent as "42".
        return chain.proceed(chain.request().newBuilder()
                .header("X-App-Token", appToken)
                .header("X-Sdk-Version-Code", String.valueOf(sdkVersionCode))
                .build());
    }
}

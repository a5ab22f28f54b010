/*
 * Builds the API service from the rest adapter that RetrofitManager's getRestAdapter returns; each
 * call asks Retrofit to create a new service proxy.
 */
package com.bugfender.sdk.internal.core.networking.manager;

import com.bugfender.sdk.internal.core.networking.service.BFApiService;

public class GeneralApiManager extends RetrofitManager {

    public GeneralApiManager() {
        super();
    }

    public BFApiService createBugfenderApiService() {
        return getRestAdapter().create(BFApiService.class);
    }
}

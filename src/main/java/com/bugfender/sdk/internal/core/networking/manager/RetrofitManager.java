/*
 * Collects the settings for a Retrofit 1 rest adapter through chained setters, each returning this
 * manager, and builds the adapter on the first call to getRestAdapter. The setters must run before
 * that call, because the adapter is cached and later changes to the address, client, executors or
 * debug flag are ignored. The adapter parses JSON with the Gson from GsonFactory and logs full
 * traffic only when the debug flag is set.
 */
package com.bugfender.sdk.internal.core.networking.manager;

import com.bugfender.sdk.internal.core.networking.helper.gson.GsonFactory;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Holds the settings of a Retrofit 1 rest adapter, which is built on first use from them.
 */
public class RetrofitManager {

    private boolean isDebug;
    private String address;
    private OkHttpClient okHttpClient;
    private Executor httpExecutor;
    private Executor callbackExecutor;
    /**
     * Null until the first getRestAdapter call, then reused for the life of this manager.
     */
    private RestAdapter restAdapter;

    public RetrofitManager() {
    }

    /**
     * A cached pool starts threads as calls need them and reuses idle ones, so parallel requests
     * don't wait behind one another.
     */
    public static Executor createHttpExecutor() {
        return Executors.newCachedThreadPool();
    }

    public RetrofitManager setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public RetrofitManager setAddress(String address) {
        this.address = address;
        return this;
    }

    public RetrofitManager setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    /**
     * A null callback executor makes Retrofit run callbacks on the HTTP thread.
     */
    public RetrofitManager setExecutors(Executor httpExecutor, Executor callbackExecutor) {
        this.httpExecutor = httpExecutor;
        this.callbackExecutor = callbackExecutor;
        return this;
    }

    /**
     * Synchronized so two threads calling it first at the same moment still build one adapter; it
     * reads the fields as they stand at that moment.
     */
    protected synchronized RestAdapter getRestAdapter() {
        if (restAdapter == null) {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(address)
                    .setClient(new OkClient(okHttpClient))
                    .setExecutors(httpExecutor, callbackExecutor)
                    .setConverter(new GsonConverter(GsonFactory.create()))
                    .setLogLevel(isDebug ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                    .build();
        }
        return restAdapter;
    }
}

/*
 * Builds the SDK's core objects by hand, each call returning a new instance: the HTTP client, the
 * API manager, Gson and the mappers. Callers wire them together by passing one provider's result
 * into another. For example, the application mapper goes into the issue and application-version
 * mappers, and the client goes into the API manager.
 */
package com.bugfender.sdk.internal.core.provider;

import com.bugfender.sdk.internal.core.mapper.ApplicationMapper;
import com.bugfender.sdk.internal.core.mapper.ApplicationVersionMapper;
import com.bugfender.sdk.internal.core.mapper.DeviceMapper;
import com.bugfender.sdk.internal.core.mapper.IssueMapper;
import com.bugfender.sdk.internal.core.mapper.LogsMapper;
import com.bugfender.sdk.internal.core.mapper.SessionMapper;
import com.bugfender.sdk.internal.core.networking.helper.gson.GsonFactory;
import com.bugfender.sdk.internal.core.networking.helper.okHttp.OkHttpFactory;
import com.bugfender.sdk.internal.core.networking.interceptors.HeaderOkHttpInterceptor;
import com.bugfender.sdk.internal.core.networking.manager.GeneralApiManager;
import com.bugfender.sdk.internal.core.networking.manager.RetrofitManager;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

public class GeneralCoreProvider {

    /**
     * The base address comes from the system property bugfender.api.url when it is set, and
     * otherwise from the public Bugfender API address. Setting the property before this call
     * therefore sends every request elsewhere.
     */
    public RetrofitManager provideBugfenderApiManager(OkHttpClient okHttpClient, boolean isDebug) {
        return new GeneralApiManager()
                .setIsDebug(isDebug)
                .setAddress(System.getProperty("bugfender.api.url", "https://app.bugfender.com/api"))
                .setOkHttpClient(okHttpClient)
                .setExecutors(GeneralApiManager.createHttpExecutor(), null);
    }

    public SessionMapper provideSessionMapper(DeviceMapper deviceMapper, ApplicationVersionMapper applicationVersionMapper) {
        return new SessionMapper(applicationVersionMapper, deviceMapper);
    }

    public ApplicationVersionMapper provideApplicationVersionMapper(ApplicationMapper applicationMapper) {
        return new ApplicationVersionMapper(applicationMapper);
    }

    public DeviceMapper provideDeviceMapper() {
        return new DeviceMapper();
    }

    public LogsMapper provideLogsMapper() {
        return new LogsMapper();
    }

    public IssueMapper provideIssueMapper(ApplicationMapper applicationMapper) {
        return new IssueMapper(applicationMapper);
    }

    public ApplicationMapper provideApplicationMapper() {
        return new ApplicationMapper();
    }

    public OkHttpClient provideBugfenderOkHttpClient(String appToken, int sdkVersionCode) {
        OkHttpClient okHttpClient = OkHttpFactory.create();
        // The header interceptor is added to the client's application interceptor list, so every
        // request made with this client passes through it.
        okHttpClient.interceptors().add(new HeaderOkHttpInterceptor(appToken, sdkVersionCode));
        return okHttpClient;
    }

    public Gson provideGson() {
        return GsonFactory.create();
    }

}

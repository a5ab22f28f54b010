/*
 * Builds a Retrofit client for the banner endpoint and hands it to callers, who subscribe to the
 * RxJava Observable it returns. The constructor reads the base URL from MibevelServiceConfig only
 * once, so setServiceURL must run before any Banner is created. The interceptor, by contrast,
 * reads the device id on every request.
 */
package br.com.mibevel.framework.service;

import br.com.mibevel.framework.model.BannerData;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public class Banner {

    private BannerApi clientApi;

    public Banner() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Content-Type", "application/json");
                request.addHeader("mibevel-device-type", "2");
                request.addHeader("mibevel-device-id", MibevelServiceConfig.getDeviceId());
            }
        };

        // ServiceErrorHandler replaces each failure with a plain Exception that carries a readable
        // message and keeps the RetrofitError as its cause.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(MibevelServiceConfig.getInstance().serviceBaseURL)
                .setErrorHandler(new ServiceErrorHandler())
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new CustomHttpClient())
                .build();

        clientApi = restAdapter.create(BannerApi.class);
    }

    public BannerApi getApi() {
        return clientApi;
    }

    public interface BannerApi {
        @GET("/api_v2/banner")
        Observable<BannerData> getBanner(@Query("Token") String token, @Query("Platform") int platform);
    }
}

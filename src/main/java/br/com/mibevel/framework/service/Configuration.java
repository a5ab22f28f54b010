/*
 * Fetches the app theme and the per-device configuration through a Retrofit interface returning
 * RxJava Observables. It uses the shared base URL and the device headers the interceptor adds to
 * every request.
 */
package br.com.mibevel.framework.service;

import br.com.mibevel.framework.model.DeviceConfiguration;
import br.com.mibevel.framework.model.Theme;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Header;

import rx.Observable;

public class Configuration {

    private ConfigurationApi configurationApi;

    public Configuration() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Content-Type", "application/json");
                request.addHeader("mibevel-device-type", "2");
                request.addHeader("mibevel-device-id", MibevelServiceConfig.getDeviceId());
            }
        };

        // No error handler is set, so a failure reaches subscribers as the raw RetrofitError
        // rather than a wrapped Exception.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(MibevelServiceConfig.getInstance().serviceBaseURL)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new CustomHttpClient())
                .build();

        configurationApi = restAdapter.create(ConfigurationApi.class);
    }

    public ConfigurationApi getApi() {
        return configurationApi;
    }

    public interface ConfigurationApi {
        @GET("/api_v2/config/theme")
        Observable<Theme> getTheme();

        /**
         * The device id is sent explicitly in a DeviceId header, alongside the mibevel-device-id
         * header the interceptor already adds. The two differ if the caller passes a value other
         * than MibevelServiceConfig.getDeviceId().
         */
        @GET("/api_v2/config/device_configuration")
        Observable<DeviceConfiguration> getDeviceConfiguration(@Header("DeviceId") String deviceId);
    }
}

/*
 * Builds a Retrofit client with one endpoint that fetches every store location and exposes it
 * through getApi. Each request carries a JSON content type, a fixed device type and the device id
 * read at request time. The base URL is read once, in the constructor. FULL logging writes request
 * and response lines, headers and bodies to the log.
 */
package br.com.mibevel.framework.service;

import br.com.mibevel.framework.model.StoreLocation;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;

import rx.Observable;

public class Store {
    private StoreApi storeApi;

    public Store(){
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Content-Type", "application/json");
                request.addHeader("mibevel-device-type", "2");
                request.addHeader("mibevel-device-id", MibevelServiceConfig.getDeviceId());
            }
        };

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(MibevelServiceConfig.getInstance().serviceBaseURL)
                .setErrorHandler(new ServiceErrorHandler())
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(new CustomHttpClient())
                .build();

        this.storeApi = restAdapter.create(StoreApi.class);
    }


    /**
     * The returned Observable fetches the list only when subscribed.
     */
    public interface StoreApi{
        @GET("/api/store/all")
        Observable<List<StoreLocation>> getLocationOfStores();
    }

    public StoreApi getApi() {
        return storeApi;
    }
}

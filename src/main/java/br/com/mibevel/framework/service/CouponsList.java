/*
 * Queries a coupons endpoint by order id through a Retrofit interface returning an RxJava
 * Observable. Unlike the other service classes it does not use MibevelServiceConfig. Its requests
 * carry fixed app key and app token headers instead of the device headers.
 */
package br.com.mibevel.framework.service;

import br.com.mibevel.framework.model.CouponsOrderList;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public class CouponsList {

    private CouponsListApi couponsListApi;

    public CouponsList() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Content-Type", "application/json");
                request.addHeader("X-VTEX-API-AppToken", "YOUR_VTEX_APP_TOKEN");
                request.addHeader("X-VTEX-API-AppKey", "YOUR_VTEX_APP_KEY");
            }
        };

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("coupons.api.url", "https://coupons-api.example"))
                .setErrorHandler(new ServiceErrorHandler())
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new CustomHttpClient())
                .build();

        couponsListApi = restAdapter.create(CouponsListApi.class);
    }

    public CouponsListApi getApi() {
        return couponsListApi;
    }

    public interface CouponsListApi {
        @GET("/api/coupons")
        Observable<CouponsOrderList> getCoupons(@Query("id") String orderId);
    }
}

/*
 * Posts notification, bug report, click and device payloads to the backend and fetches a custom
 * menu, all through a Retrofit interface returning RxJava Observables. Every request carries the
 * device headers from the interceptor. ServiceErrorHandler wraps failures into Exceptions with a
 * readable message.
 */
package br.com.mibevel.framework.service;

import br.com.mibevel.framework.model.BugReport;
import br.com.mibevel.framework.model.ClickData;
import br.com.mibevel.framework.model.DeviceInfo;
import br.com.mibevel.framework.model.MenuBase;
import br.com.mibevel.framework.model.NotifyClient;
import br.com.mibevel.framework.model.ReturnMessage;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;

import rx.Observable;

public class Environment {

    private EnvironmentApi environmentApi;

    public Environment() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Content-Type", "application/json");
                request.addHeader("mibevel-device-type", "2");
                request.addHeader("mibevel-device-id", MibevelServiceConfig.getDeviceId());
            }
        };

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(MibevelServiceConfig.getInstance().serviceBaseURL)
                .setErrorHandler(new ServiceErrorHandler())
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new CustomHttpClient())
                .build();

        environmentApi = restAdapter.create(EnvironmentApi.class);
    }

    public EnvironmentApi getApi() {
        return environmentApi;
    }

    public interface EnvironmentApi {
        /**
         * This static header is added only to this request, on top of the interceptor's headers.
         * Retrofit treats the single-string form here the same as the array form used on
         * sendBugReport.
         */
        @Headers("move-fast-break-things: mimimi")
        @POST("/api/environment/notifyClient")
        Observable<ReturnMessage> notifyClient(@Body NotifyClient notifyClient);

        /**
         * The only GET here, and it has no parameters, so the device headers are the only thing
         * that tells one caller from another.
         */
        @GET("/api_v2/environment/customMenu")
        Observable<MenuBase> getCustomMenu();

        @Headers({
                "move-fast-break-things: mimimi"
        })
        @POST("/api/environment/reportBug")
        Observable<ReturnMessage> sendBugReport(@Body BugReport bugReport);

        /**
         * setClick and setDevice use the /api_v2 routes, while notifyClient and sendBugReport stay
         * on /api and add the extra static header.
         */
        @POST("/api_v2/environment/setclick")
        Observable<ReturnMessage> setClick(@Body ClickData clickData);

        @POST("/api_v2/environment/setdevice")
        Observable<ReturnMessage> setDevice(@Body DeviceInfo deviceInfo);
    }
}

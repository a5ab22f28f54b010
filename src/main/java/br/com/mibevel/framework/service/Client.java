/*
 * Declares the customer account backend calls as a Retrofit interface returning RxJava
 * Observables. They cover login, registration, profile, addresses, purchases and shopping lists.
 * The interface is built on the shared base URL, and device headers are added to every request.
 * Four login-style calls return a ClientToken model, and most account calls take a token string.
 * That token is sent in a ClientToken header on the /api_v2 routes and as a {token} path segment
 * on the older /api shopping-list routes. No error handler is set, so failures reach subscribers
 * as a raw RetrofitError.
 */
package br.com.mibevel.framework.service;

import br.com.mibevel.framework.model.AdditionalClientData;
import br.com.mibevel.framework.model.ClientAddress;
import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientPurchase;
import br.com.mibevel.framework.model.ClientShoplist;
import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.DeleteProductFromListParameter;
import br.com.mibevel.framework.model.IDParameter;
import br.com.mibevel.framework.model.LoginBody;
import br.com.mibevel.framework.model.RegisterClientBody;
import br.com.mibevel.framework.model.ResetPassword;
import br.com.mibevel.framework.model.ReturnMessage;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public class Client {

    /**
     * These purchase type strings match the type query that getClientPurchases accepts. That
     * parameter is a plain String, so any other value also compiles and is sent to the server
     * unchanged.
     */
    public static final String PURCHASE_TYPE_IN_PROCESS = "inprocess";
    public static final String PURCHASE_TYPE_DONE = "done";
    public static final String PURCHASE_TYPE_CANCELLED = "canceled";

    private ClientApi clientApi;

    public Client() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Content-Type", "application/json");
                request.addHeader("mibevel-device-type", "2");
                request.addHeader("mibevel-device-id", MibevelServiceConfig.getDeviceId());
            }
        };

        // This builder has no setErrorHandler call, unlike Banner, so callers must classify
        // RetrofitError themselves, for example through ServiceErrorHandler.getErrorMessage.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(MibevelServiceConfig.getInstance().serviceBaseURL)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new CustomHttpClient())
                .build();

        clientApi = restAdapter.create(ClientApi.class);
    }

    public ClientApi getApi() {
        return clientApi;
    }

    public interface ClientApi {
        @POST("/api_v2/client/token")
        Observable<ClientToken> userLogin(@Body LoginBody data);

        @POST("/api_v2/client/fblogin")
        Observable<ClientToken> performExternalLogin(@Body RegisterClientBody data);

        /**
         * The postal code is placed straight into the path. No client token is needed, so this
         * lookup works before login.
         */
        @GET("/api/client/cep/{cep}")
        Observable<ClientAddress> getAddressFromCep(@Path("cep") String cep);

        @GET("/api_v2/client")
        Observable<ClientData> getClient(@Header("ClientToken") String token);

        @GET("/api/client/existis")
        Observable<ReturnMessage> getClientExists(@Query("email") String email);

        @POST("/api_v2/client")
        Observable<ReturnMessage> registerNewClient(@Body RegisterClientBody data);

        /**
         * Has the same path and body type as registerNewClient. The PUT verb and the ClientToken
         * header make it update the existing account instead of creating one.
         */
        @PUT("/api_v2/client")
        Observable<ReturnMessage> updateClientData(@Header("ClientToken") String token, @Body RegisterClientBody data);

        /**
         * sendPin, loginPin and forgetPassword all post a ResetPassword body. Only sendPin answers
         * with a ReturnMessage, while the other two return a ClientToken.
         */
        @POST("/api/client/sendpin")
        Observable<ReturnMessage> sendPin(@Body ResetPassword resetPassword);

        @POST("/api_v2/client/PinAuthentication")
        Observable<ClientToken> loginPin(@Body ResetPassword resetPassword);

        @POST("/api_v2/client/forgetPassword")
        Observable<ClientToken> forgetPassword(@Body ResetPassword resetPassword);

        @GET("/api_v2/client/purchase")
        Observable<List<ClientPurchase>> getClientPurchases(@Header("ClientToken") String clientToken, @Query("type") String type);

        @GET("/api_v2/client/shoplist")
        Observable<List<ClientShoplist>> getShopLists(@Header("ClientToken") String clientToken);

        /**
         * Three shopping-list writes differ. POST creates one list, updateShoplist PUTs one list
         * by id, and updateMultipleShoplists PUTs a whole array in one request and gets the list
         * of lists back.
         */
        @POST("/api_v2/client/shoplist")
        Observable<ClientShoplist> newShopList(@Header("ClientToken") String clientToken, @Body ClientShoplist newShopList);

        @PUT("/api/client/{token}/shoplist")
        Observable<List<ClientShoplist>> updateMultipleShoplists(@Path("token") String token, @Body List<ClientShoplist> clientShoplists);

        @GET("/api/client/{token}/shoplist/{shopListId}")
        Observable<ClientShoplist> getShoplistDetail(@Path("token") String token, @Path("shopListId") String shopListId);

        @POST("/api_v2/client/shoplist/fromliststore")
        Observable<ClientShoplist> copyStoreShoppingList(@Header("ClientToken") String token, @Body IDParameter id);

        /**
         * updateAddress PUTs to an address id taken from the path. registerNewAddress POSTs
         * without an id, and the server assigns one.
         */
        @PUT("/api_v2/client/address/{addressId}")
        Observable<ReturnMessage> updateAddress(@Header("ClientToken") String clientToken, @Path("addressId") String addressId, @Body ClientAddress data);

        @POST("/api_v2/client/address")
        Observable<ReturnMessage> registerNewAddress(@Header("ClientToken") String clientToken, @Body ClientAddress data);

        @GET("/api_v2/client/AdditionalInformation")
        Observable<AdditionalClientData> getAdditionalClientInformation(@Header("ClientToken") String clientToken);

        /**
         * Declares Void as its result, so no model is parsed from the response. Callers learn only
         * whether the call succeeded or failed.
         */
        @DeleteWithBody("/api/client/{token}/shoplist/{shopListId}")
        Observable<Void> removeProductsFromShoplist(@Path("token") String token,
                                                    @Path("shopListId") String shopListId,
                                                    @Body DeleteProductFromListParameter listParameter);

        @PUT("/api_v2/client/shoplist/{shopListId}")
        Observable<ClientShoplist> updateShoplist(@Header("ClientToken") String clientToken, @Path("shopListId") String shopListId, @Body ClientShoplist data);

        @GET("/api_v2/client/address")
        Observable<List<ClientAddress>> getAddresses(@Header("ClientToken") String clientToken);
    }
}

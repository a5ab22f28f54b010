/*
 * Builds a Retrofit REST client for shopping-list endpoints and hands it out through getApi. The
 * constructor wires one interceptor that adds a JSON content type, a fixed device type and the
 * current device id to every request, plus the shared error handler and HTTP client. Callers take
 * the ShoppingListApi proxy and subscribe to the RxJava Observables it returns. Routes under /api
 * put the client token in the URL path, while /api_v2 routes send it in a ClientToken header.
 */
package br.com.mibevel.framework.service;

import br.com.mibevel.framework.model.DeleteProductFromListParameter;
import br.com.mibevel.framework.model.IDParameter;
import br.com.mibevel.framework.model.StoreShoplist;
import br.com.mibevel.framework.model.StoreShoplistDetail;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

public class ShoppingList {
    private ShoppingListApi shoppingListApi;

    public ShoppingList(){
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Content-Type", "application/json");
                request.addHeader("mibevel-device-type", "2");
                request.addHeader("mibevel-device-id", MibevelServiceConfig.getDeviceId());
            }
        };

        // The base URL is read only once, here. A later change to serviceBaseURL does not reach an
        // instance that already exists. Logging is off, so headers and bodies are not written to the log.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(MibevelServiceConfig.getInstance().serviceBaseURL)
                .setErrorHandler(new ServiceErrorHandler())
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new CustomHttpClient())
                .build();

        // Retrofit turns each annotated method below into an HTTP call whose path, headers and
        // body come from the method's parameters; the request runs when the returned Observable is
        // subscribed.
        this.shoppingListApi = restAdapter.create(ShoppingListApi.class);
    }

    public interface ShoppingListApi{

        @GET("/api/shoplist")
        Observable<List<StoreShoplist>> getStoreShoppingList();

        /**
         * Unlike the client routes, this one takes no token, and the list id is a number placed
         * straight into the path.
         */
        @GET("/api/shoplist/{listId}")
        Observable<StoreShoplistDetail> getStoreShoppinglistDetail(@Path("listId") int id);

        /**
         * Maps to the same PUT route with the same parameter and body types as saveShopList, so
         * both send an identical request; the body must already hold the list without the removed
         * product.
         */
        @PUT("/api/client/{token}/shoplist/{shopListId}")
        Observable<StoreShoplist> removeProductFromShoplist(@Path("token") String token, @Path("shopListId") String shopListId,
                                                            @Body StoreShoplistDetail body);

        @GET("/api/client/{token}/shoplist/{shopListId}")
        Observable<StoreShoplistDetail> getShoplistDetail(@Path("token") String token, @Path("shopListId") int shopListId);

        @PUT("/api/client/{token}/shoplist/{shopListId}")
        Observable<StoreShoplist> saveShopList(@Path("token") String token, @Path("shopListId") String shopListId,
                                               @Body StoreShoplistDetail body);

        /**
         * The custom DeleteWithBody annotation lets this removal send a
         * DeleteProductFromListParameter body; with a Void response, callers only learn success or
         * error.
         */
        @DeleteWithBody("/api/client/{token}/shoplist/{shopListId}")
        Observable<Void> removeProductsFromShoplist(@Path("token") String token, @Path("shopListId") String shopListId,
                                                    @Body DeleteProductFromListParameter parameter);

        /**
         * Sends every list in one PUT and expects the updated lists back as a list.
         */
        @PUT("/api/client/{token}/shoplist")
        Observable<List<StoreShoplist>> updateMultipleShoplists(@Path("token") String token,
                                                                @Body List<StoreShoplist> shoplistList);

        @GET("/api_v2/client/shoplist")
        Observable<List<StoreShoplist>> getShopLists(@Header("ClientToken") String token);

        @PUT("/api_v2/client/shoplist/{shopListId}")
        Observable<StoreShoplist> updateShoplist(@Header("ClientToken") String token,
                                                 @Path("shopListId") String shopListId,
                                                 @Body StoreShoplist shoplist);

        /**
         * The IDParameter body picks the store list to copy into the client's own lists.
         */
        @POST("/api_v2/client/shoplist/fromliststore")
        Observable<StoreShoplist> copyStoreShoppingList(@Header("ClientToken") String token, @Body IDParameter id);

        @POST("/api_v2/client/shoplist")
        Observable<StoreShoplist> newShopList(@Header("ClientToken") String token,
                                              @Body StoreShoplist shoplistName);

    }

    /**
     * Returns the same proxy on every call, built once in the constructor.
     */
    public ShoppingListApi getApi(){
        return shoppingListApi;
    }

}

/*
 * Declares the cart and checkout backend calls as a Retrofit interface whose methods return RxJava
 * Observables. It is wired to the shared base URL and to device headers added on each request.
 * Every method except createCartId and verifyEmail takes a cart id. The id goes in the path on the
 * /api routes and in a CartId header on the /api_v2 routes. Most of the calls that change the cart
 * answer with the whole updated OrderForm, so a caller can replace its cart state from each
 * response.
 */
package br.com.mibevel.framework.service;

import br.com.mibevel.framework.model.BuyParameter;
import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.DeliveryParameter;
import br.com.mibevel.framework.model.OfferingParameter;
import br.com.mibevel.framework.model.OrderForm;
import br.com.mibevel.framework.model.PaymentParameter;
import br.com.mibevel.framework.model.PlaceOrderParameter;
import br.com.mibevel.framework.model.PlaceOrderReturn;
import br.com.mibevel.framework.model.ResetPassword;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.model.SampleList;
import br.com.mibevel.framework.model.ShippingData;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public class Checkout {

    private CheckoutApi checkoutApi;

    public Checkout() {
        // The interceptor runs on each request, so a device id set after this object is built
        // still reaches later calls.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Content-Type", "application/json");
                request.addHeader("mibevel-device-type", "2");
                request.addHeader("mibevel-device-id", MibevelServiceConfig.getDeviceId());
            }
        };

        // No error handler is set here. Retrofit's default passes the RetrofitError through
        // unchanged, and ServiceErrorHandler.getErrorMessage(Throwable) can turn it into a
        // message.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(MibevelServiceConfig.getInstance().serviceBaseURL)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new CustomHttpClient())
                .build();

        checkoutApi = restAdapter.create(CheckoutApi.class);
    }

    public CheckoutApi getApi() {
        return checkoutApi;
    }

    public interface CheckoutApi {
        /**
         * This call has no cart id parameter and answers with a ReturnMessage rather than an
         * OrderForm.
         */
        @POST("/api/checkout/orderform")
        Observable<ReturnMessage> createCartId();

        @POST("/api/checkout/orderform/{cartId}/product")
        Observable<OrderForm> addProduct(@Path("cartId") String cartId, @Body BuyParameter productId);

        @GET("/api/checkout/orderform/{cartId}")
        Observable<OrderForm> getCheckoutOrderForm(@Path("cartId") String token);

        /**
         * deleteProduct and setQuantity share one path and differ only in HTTP verb and in
         * setQuantity's BuyParameter body. The int index is sent as a path segment.
         */
        @DELETE("/api/checkout/orderform/{cartId}/product/{index}")
        Observable<OrderForm> deleteProduct(@Path("cartId") String cartId, @Path("index") int index);

        @PUT("/api/checkout/orderform/{cartId}/product/{index}")
        Observable<OrderForm> setQuantity(@Path("cartId") String cartId, @Path("index") int index, @Body BuyParameter productId);

        @GET("/api/checkout/existis")
        Observable<ReturnMessage> verifyEmail(@Query("email") String email);

        @POST("/api/checkout/orderform/{cartId}/setdelivery")
        Observable<OrderForm> setDelivery(@Path("cartId") String cartId, @Body DeliveryParameter dParam);

        @POST("/api/checkout/orderform/{cartId}/addclientprofile")
        Observable<OrderForm> addClientProfile(@Path("cartId") String cartId, @Body ClientData data);

        /**
         * This call has no body. The chosen index travels only as the last path segment.
         */
        @POST("/api/checkout/orderform/{cartId}/setshipping/{index}")
        Observable<OrderForm> setShipping(@Path("cartId") String cartId, @Path("index") int index);

        @POST("/api/checkout/orderform/{cartId}/addshipping")
        Observable<OrderForm> addShipping(@Path("cartId") String cartId, @Body ShippingData shippingData);

        @POST("/api/checkout/orderform/{cartId}/addpayment")
        Observable<OrderForm> addPayment(@Path("cartId") String cartId, @Body PaymentParameter paymentData);

        @POST("/api/checkout/orderform/{cartId}/offering")
        Observable<OrderForm> setOffering(@Path("cartId") String cartId, @Body OfferingParameter offeringParameter);

        /**
         * Uses the same path and body type as setOffering. It is declared with DeleteWithBody
         * rather than Retrofit's DELETE so that the OfferingParameter body can be attached.
         */
        @DeleteWithBody("/api/checkout/orderform/{cartId}/offering")
        Observable<OrderForm> deleteOffering(@Path("cartId") String cartId, @Body OfferingParameter offeringParameter);

        @POST("/api/checkout/orderform/{cartId}/sample")
        Observable<OrderForm> setFreeSample(@Path("cartId") String cartId, @Body SampleList sampleList);

        @POST("/api/checkout/orderform/{cartId}/cleanProfileData")
        Observable<OrderForm> cleanProfileData(@Path("cartId") String cartId);

        @GET("/api/checkout/orderform/{cartId}/cleanmessages")
        Observable<ReturnMessage> cleanMessages(@Path("cartId") String cartId);

        @POST("/api/checkout/orderform/{cartId}/addcoupom/{coupomId}")
        Observable<OrderForm> addCoupom(@Path("cartId") String cartId, @Path("coupomId") String couponId);

        /**
         * Sends the whole list as one JSON array in a single request, where addProduct sends one
         * BuyParameter per call. On this route the cart id moves from the path into the CartId
         * header.
         */
        @POST("/api_v2/checkout/orderform/product")
        Observable<OrderForm> addMultipleProduct(@Header("CartId") String cartId, @Body List<BuyParameter> products);

        /**
         * Unlike the other cart calls, this one answers with a PlaceOrderReturn instead of the
         * updated OrderForm.
         */
        @POST("/api_v2/checkout/orderform/placeorder")
        Observable<PlaceOrderReturn> placeOrder(@Header("CartId") String cartId, @Body PlaceOrderParameter placeOrderParameter);

        @POST("/api_v2/checkout/orderform/PinAuthentication")
        Observable<OrderForm> pinAuthentication(@Header("CartId") String cartId, @Body ResetPassword resetPassword);
    }
}

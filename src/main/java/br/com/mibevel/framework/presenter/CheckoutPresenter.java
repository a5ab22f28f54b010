/*
 * Wraps each checkout request of the Checkout service API in an RxJava call and routes the outcome
 * to a single CheckoutInterface listener. Every public request method runs its call on a new
 * thread and observes it on the Android main thread. On success it passes the returned OrderForm,
 * ReturnMessage or PlaceOrderReturn to the matching listener callback. Failures of all requests
 * except pinAuthentication go through handleServiceError, which sends an HTTP 401 to
 * handleNotAuthorizedError and everything else to handleServiceError on the listener. The listener
 * is shared mutable state: subscribe and unsubscribe swap or clear it, and each callback checks it
 * for null only when the outcome arrives.
 */
package br.com.mibevel.framework.presenter;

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
import br.com.mibevel.framework.service.Checkout;
import br.com.mibevel.framework.service.ServiceErrorHandler;

import com.bugfender.sdk.Bugfender;

import java.util.List;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each request method builds a fresh subscription, so two calls to the same method send two
 * requests and can fire its callback twice, in whatever order the responses arrive.
 */
public class CheckoutPresenter{

    private static final String LOG_TAG = "CheckoutPresenter";

    /**
     * Null after unsubscribe; while it is null, successful results are discarded and
     * handleServiceError returns without notifying anyone.
     */
    private CheckoutInterface checkoutInterface;
    /**
     * Created once in the constructor; every request method obtains its API object through
     * getApi() on this instance.
     */
    private Checkout checkout;

    private OrderForm localOrderForm;

    /**
     * Has one success callback per request method, named after it with a Return suffix, plus three
     * error callbacks that differ by how the failure was classified.
     */
    public interface CheckoutInterface{
        void createCartIdReturn(ReturnMessage returnMessage);
        void getCheckoutOrderFormReturn(OrderForm orderForm);
        void addProductReturn(OrderForm orderForm);
        void addMultipleProductReturn(OrderForm orderForm);
        void setQuantityReturn(OrderForm orderForm);
        void deleteProductReturn(OrderForm orderForm);
        void setOfferingReturn(OrderForm orderForm);
        void deleteOfferingReturn(OrderForm orderForm);
        void setFreeSampleReturn(OrderForm orderForm);
        void verifyEmailReturn(ReturnMessage returnMessage);
        void addClientProfileReturn(OrderForm orderForm);
        void addShippingReturn(OrderForm orderForm);
        void setDeliveryReturn(OrderForm orderForm);
        void addCoupomReturn(OrderForm orderForm);
        void setShippingReturn(OrderForm orderForm);
        void addPaymentReturn(OrderForm orderForm);
        void placeOrderReturn(PlaceOrderReturn placeOrderReturn);
        void cleanMessagesReturn(ReturnMessage returnMessage);
        void cleanProfileDataReturn(OrderForm orderForm);

        /**
         * Receives the raw Throwable, with no status-code mapping; only pinAuthentication reports
         * failures here.
         */
        void handleError(Throwable e);

        /**
         * Receives the text produced by ServiceErrorHandler for any failure that is not an HTTP
         * 401, including failures that carried no HTTP response at all.
         */
        void handleServiceError(String message);

        /**
         * Called only when the failed request's HTTP response had status 401.
         */
        void handleNotAuthorizedError(String message);

        void pinAuthenticationReturn(OrderForm orderForm);
    }

    /**
     * The listener may be null here; results then stay unreported until subscribe sets one.
     */
    public CheckoutPresenter(CheckoutInterface checkoutInterface){
        this.checkoutInterface = checkoutInterface;
        checkout = new Checkout();
    }

    /**
     * Replaces the listener outright, so results of requests already in flight reach the new
     * listener rather than the one that issued them.
     */
    public void subscribe(CheckoutInterface checkoutInterface){
        this.checkoutInterface = checkoutInterface;
    }

    /**
     * Requests already started keep running; their outcomes are dropped when they arrive, because
     * each callback reads the field at delivery time.
     */
    public void unsubscribe(){
        this.checkoutInterface = null;
    }

    /**
     * Unlike most request methods here, a failure is reported to the listener without also being
     * logged to Bugfender.
     */
    public void cleanProfileData(String cartId){
        // cache() shares one upstream subscription and replays its items to any subscriber, and
        // subscribeOn(newThread) gives the network call its own thread. observeOn(mainThread)
        // ensures the listener callbacks run on the Android main thread.
        checkout.getApi().cleanProfileData(cartId)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.cleanProfileDataReturn(orderForm);
                    }
                });
    }

    /**
     * The server's OrderForm for the given cart is passed as is to getCheckoutOrderFormReturn;
     * like cleanProfileData, failures are not logged.
     */
    public void getCheckoutOrderForm(String cartId){
        checkout.getApi().getCheckoutOrderForm(cartId).cache()
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.getCheckoutOrderFormReturn(orderForm);
                    }
                });
    }

    /**
     * Takes no cart id, and its result is a ReturnMessage rather than an OrderForm.
     */
    public void createCartId(){
        checkout.getApi().createCartId()
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReturnMessage>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The listener is notified before the log line, and the log line still
                            // runs when no listener is registered, because handleServiceError
                            // returns early only for its own notification.
                            handleServiceError(e);
                            Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                        }

                        @Override
                        public void onNext(ReturnMessage returnMessage) {
                            if ( checkoutInterface != null )
                                checkoutInterface.createCartIdReturn(returnMessage);
                        }
                    });
    }

    /**
     * The cart id and a single BuyParameter are forwarded together, and the updated OrderForm
     * returned by the server is handed to addProductReturn.
     */
    public void addProduct(String cartId, BuyParameter buyParameter){
        checkout.getApi().addProduct(cartId, buyParameter)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.addProductReturn(orderForm);
                    }
                });
    }

    /**
     * The whole list goes out in one request, so the listener receives a single
     * addMultipleProductReturn for all items, or one error if the request fails.
     */
    public void addMultipleProduct(String cartId, List<BuyParameter> buyParameter){
        checkout.getApi().addMultipleProduct(cartId, buyParameter)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.addMultipleProductReturn(orderForm);
                    }
                });
    }

    /**
     * index selects which cart entry to change, and the new quantity travels in buyParameter; no
     * range check is made here, so an invalid index is left to the server to reject.
     */
    public void setQuantity(String cartId, int index, BuyParameter buyParameter){
        checkout.getApi().setQuantity(cartId, index, buyParameter)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.setQuantityReturn(orderForm);
                    }
                });
    }

    /**
     * As with setQuantity, index is passed to the server unchecked, and any rejection arrives
     * through handleServiceError.
     */
    public void deleteProduct(String cartId, int index){
        checkout.getApi().deleteProduct(cartId, index)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.deleteProductReturn(orderForm);
                    }
                });
    }

    /**
     * Shares OfferingParameter with deleteOffering; the two differ only in the API call and in
     * which listener callback receives the resulting OrderForm.
     */
    public void setOffering(String cartId, OfferingParameter offeringParameter){
        checkout.getApi().setOffering(cartId, offeringParameter)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.setOfferingReturn(orderForm);
                    }
                });
    }

    /**
     * Deletes the offering described by offeringParameter; the updated OrderForm goes to
     * deleteOfferingReturn.
     */
    public void deleteOffering(String cartId, OfferingParameter offeringParameter){
        checkout.getApi().deleteOffering(cartId, offeringParameter)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.deleteOfferingReturn(orderForm);
                    }
                });
    }

    /**
     * The whole SampleList is sent in one request.
     */
    public void setFreeSample(String cartId, SampleList sampleList){
        checkout.getApi().setFreeSample(cartId, sampleList)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.setFreeSampleReturn(orderForm);
                    }
                });
    }

    /**
     * The only request here that takes no cart id; the email string is forwarded unchanged, and
     * the reply is a ReturnMessage.
     */
    public void verifyEmail(String email){
        checkout.getApi().verifyEmail(email)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {
                        if ( checkoutInterface != null )
                            checkoutInterface.verifyEmailReturn(returnMessage);
                    }
                });
    }

    /**
     * Sends clientData for the given cart; the OrderForm returned by the server is delivered to
     * addClientProfileReturn.
     */
    public void addClientProfile(String cartId, ClientData clientData){
        checkout.getApi().addClientProfile(cartId, clientData)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.addClientProfileReturn(orderForm);
                    }
                });
    }

    /**
     * Sends shippingData for the given cart; the resulting OrderForm goes to addShippingReturn.
     */
    public void addShipping(String cartId, ShippingData shippingData){
        checkout.getApi().addShipping(cartId, shippingData)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.addShippingReturn(orderForm);
                    }
                });
    }

    /**
     * Same flow as addShipping, but with a DeliveryParameter; the result reaches
     * setDeliveryReturn.
     */
    public void setDelivery(String cartId, DeliveryParameter deliveryParameter){
        checkout.getApi().setDelivery(cartId, deliveryParameter)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.setDeliveryReturn(orderForm);
                    }
                });
    }

    /**
     * The coupom string is forwarded without trimming or validation.
     */
    public void addCoupom(String cartId, String coupom){
        checkout.getApi().addCoupom(cartId, coupom)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.addCoupomReturn(orderForm);
                    }
                });
    }

    /**
     * shippingMethod is an int passed straight to the API; which values are valid is decided by
     * the server, not checked here.
     */
    public void setShipping(String cartId, int shippingMethod){
        checkout.getApi().setShipping(cartId, shippingMethod)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.setShippingReturn(orderForm);
                    }
                });
    }

    /**
     * Sends the PaymentParameter for the cart; the OrderForm returned goes to addPaymentReturn.
     */
    public void addPayment(String cartId, PaymentParameter paymentParameter){
        checkout.getApi().addPayment(cartId, paymentParameter)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(OrderForm orderForm) {
                        if ( checkoutInterface != null )
                            checkoutInterface.addPaymentReturn(orderForm);
                    }
                });
    }

    /**
     * The only request whose success type is PlaceOrderReturn; its failures are classified the
     * same way as the cart edits.
     */
    public void placeOrder(String cartId, PlaceOrderParameter placeOrderParameter){
        checkout.getApi().placeOrder(cartId, placeOrderParameter)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PlaceOrderReturn>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(PlaceOrderReturn placeOrderReturn) {
                        if ( checkoutInterface != null )
                            checkoutInterface.placeOrderReturn(placeOrderReturn);
                    }
                });
    }

    /**
     * Returns a ReturnMessage rather than an OrderForm, so the caller learns only the server's
     * message, not the updated cart.
     */
    public void cleanMessages(String cartId){
        checkout.getApi().cleanMessages(cartId)
                .cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Bugfender.e(LOG_TAG,"Problemas no request."+e.getMessage());
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {
                        if ( checkoutInterface != null )
                            checkoutInterface.cleanMessagesReturn(returnMessage);
                    }
                });
    }

    /**
     * Sorts a failed request into "not authorized" versus "everything else". For example, a
     * RetrofitError whose response has status 401 reaches handleNotAuthorizedError, while status
     * 500, a timeout with no response, or a non-Retrofit exception all reach handleServiceError.
     * Both paths take their text from ServiceErrorHandler.getErrorMessage.
     */
    private void handleServiceError(Throwable error){
        // Returning here means a failure that arrives after unsubscribe is never shown to anyone;
        // the calling onError may still log it.
        if ( checkoutInterface == null )
            return;
        // -1 never matches a real HTTP status, so it forces the default branch whenever no status
        // can be read.
        int errorCode = -1;
        try {
            // A failure that is not a RetrofitError throws ClassCastException here, and one with
            // no response (e.g. no network) makes getResponse() null. In both cases the exception
            // is swallowed below and errorCode stays -1.
            errorCode = ((RetrofitError) error).getResponse().getStatus();
        }catch (Exception e){
            // no HTTP response available: errorCode stays -1
        }

        // Only 401 has its own branch; every other code, including other 4xx statuses, falls
        // through to the generic handler.
        switch (errorCode){
            case 401:
                String errorMessage = ServiceErrorHandler.getErrorMessage(error);
                checkoutInterface.handleNotAuthorizedError(errorMessage);
                break;
            default:
                checkoutInterface.handleServiceError(ServiceErrorHandler.getErrorMessage(error));
                break;
        }
    }

    /**
     * Differs from the other request methods: it has no cache(), failures skip status
     * classification and go as the raw Throwable to handleError, and nothing is logged.
     */
    public void pinAuthentication(String cartId, ResetPassword resetPassword){
        checkout.getApi().pinAuthentication(cartId,resetPassword).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderForm>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When no listener is registered, the failure is dropped without any
                        // trace.
                        if(checkoutInterface !=null)
                            checkoutInterface.handleError(e);
                    }

                    @Override
                    public void onNext(OrderForm orderform) {
                        if(checkoutInterface !=null)
                            checkoutInterface.pinAuthenticationReturn(orderform);
                    }
                });
    }
}

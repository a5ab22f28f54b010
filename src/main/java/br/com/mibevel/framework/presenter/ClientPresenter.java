/*
 * Connects one UI listener to the client account, address, password-PIN and shopping-list web
 * requests. Each public method gets its request from the API of a fresh Client and runs it on a
 * new background thread. The result is handed back on the Android main thread to the matching
 * callback of the ClientInterface held in clientInterface. Every failure goes through
 * handleServiceError, which sends HTTP 401 to its own callback and everything else to a general
 * one. The listener is set at construction and can be replaced by subscribe or cleared by
 * unsubscribe; while it is null, results are dropped, some with a log line.
 */
package br.com.mibevel.framework.presenter;

import android.text.TextUtils;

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
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.framework.service.ServiceErrorHandler;

import com.bugfender.sdk.Bugfender;

import java.util.List;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClientPresenter {

    private static final String LOG_TAG = "ClientPresenter";

    /**
     * Current receiver of all results and errors. It is read at delivery time, not at request
     * time, so a listener swapped in after a request starts still gets that request's result.
     */
    ClientInterface clientInterface;

    /**
     * Source of every request observable. It is created once per presenter and shared by all
     * methods.
     */
    Client client;

    /**
     * The listener may be null here and attached later with subscribe. A request made before any
     * listener is set still runs, but its result is discarded.
     */
    public ClientPresenter(ClientInterface interface_) {
        this.clientInterface = interface_;
        this.client = new Client();
    }

    /**
     * Asks the server whether an account exists for the given email. The server's ReturnMessage is
     * forwarded as is, with no check of its content.
     */
    public void getClientExists(String clientEmail) {

        // The same chain shape is used by every request below: subscribeOn puts the network call
        // on a new thread, and observeOn moves onNext and onError to the main thread so the
        // listener can touch views.
        client.getApi().getClientExists(clientEmail)

                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {

                        // Checked on each delivery because unsubscribe may have cleared the
                        // listener while the request was in flight. Without the check, a late
                        // result after unsubscribe would throw a NullPointerException on the main
                        // thread.
                        if (clientInterface != null) {
                            clientInterface.getClientExistsReturn(returnMessage);
                        } else {
                            // Logs that a result arrived with no listener registered to take it.
                            Bugfender.e(LOG_TAG, "getClientExists - Tenho resultados mas ninguém registrado para receber.");
                        }
                    }
                });

    }


    /**
     * Sends the login credentials and expects a session token back.
     */
    public void userLogin(LoginBody loginBody) {

        client.getApi().userLogin(loginBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {

                        // A reply whose token is null or empty is silently ignored, so neither
                        // userLoginReturn nor an error callback fires. The caller sees no response
                        // in that case.
                        if (clientToken != null && !TextUtils.isEmpty(clientToken.getToken())) {

                            if (clientInterface != null) {
                                clientInterface.userLoginReturn(clientToken);
                            } else {
                                Bugfender.e(LOG_TAG, "userLogin - Tenho resultados, mas ninguém registrado para receber...");
                            }
                        }
                    }
                });

    }

    /**
     * Loads the client's profile for a session token. As with login, the profile is forwarded only
     * when it carries a non-empty token.
     */
    public void getClient(String sessionToken) {

        client.getApi().getClient(sessionToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ClientData>>() {
                              // Passes the error on unchanged as a new error observable, so
                              // onError below still receives it and routes it through
                              // handleServiceError.
                              @Override
                              public Observable<? extends ClientData> call(Throwable throwable) {

                                  return Observable.error(throwable);
                              }

                          }
                )
                .subscribe(new Observer<ClientData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientData clientData) {

                        // A null profile or one with an empty token produces no callback at all.
                        if (clientData != null && !TextUtils.isEmpty(clientData.getToken())) {

                            if (clientInterface != null) {
                                clientInterface.getClientReturn(clientData);
                            } else {
                                Bugfender.d(LOG_TAG, "getClient - tenho resultados e ninguém registrado para receber...");
                            }
                        }
                    }
                });

    }

    /**
     * Loads extra profile data for the session. The result is forwarded without any content check,
     * even if it is null.
     */
    public void getAdditionalClientInformation(String sessionToken) {

        client.getApi().getAdditionalClientInformation(sessionToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AdditionalClientData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(AdditionalClientData additionalClientData) {

                        if (clientInterface != null) {
                            clientInterface.getAdditionalClientInformationReturn(additionalClientData);
                        } else {
                            Bugfender.d(LOG_TAG, "getAdditionalClientInformation - tenho resultados e ninguém registrado para receber...");
                        }
                    }
                });

    }


    /**
     * Loads the client's purchase history. The entries string is passed straight to the API
     * untouched, and the list arrives in one onNext call as one value.
     */
    public void getClientPurchases(String sessionToken, String entries) {

        client.getApi().getClientPurchases(sessionToken, entries)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ClientPurchase>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(List<ClientPurchase> clientPurchases) {

                        if (clientInterface != null) {
                            clientInterface.getClientPurchasesReturn(clientPurchases);
                        } else {
                            Bugfender.d(LOG_TAG, "getClientPurchases - tenho resultados e ninguém registrado para receber...");
                        }
                    }
                });

    }

    /**
     * Looks up an address by postal code number. The returned ClientAddress goes to the listener
     * as delivered.
     */
    public void getAddressFromCep(String cepNumber) {

        client.getApi().getAddressFromCep(cepNumber)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientAddress>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientAddress clientAddress) {

                        if (clientInterface != null) {
                            clientInterface.getAddressFromCepReturn(clientAddress);
                        } else {
                            Bugfender.d(LOG_TAG, "getAddressFromCep - tenho resultados e ninguém registrado para receber...");
                        }
                    }
                });

    }


    /**
     * Creates a new account from the registration body. Success or failure details arrive only
     * through the ReturnMessage or the error path.
     */
    public void registerNewClient(RegisterClientBody registerClientBody) {

        client.getApi().registerNewClient(registerClientBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {

                        if (clientInterface != null) {
                            clientInterface.registerNewClientReturn(returnMessage);
                        } else {
                            Bugfender.d(LOG_TAG, "registerNewClient - tenho resultados e ninguém registrado para receber...");
                        }
                    }
                });

    }

    /**
     * Sends edited profile data for the session. It reuses the registration body type as the
     * payload.
     */
    public void updateClientData(String sessionToken, RegisterClientBody updatedUserInformation) {

        client.getApi().updateClientData(sessionToken, updatedUserInformation)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {

                        if (clientInterface != null) {
                            clientInterface.updateClientDataReturn(returnMessage);
                        } else {
                            Bugfender.d(LOG_TAG, "updateClientData - tenho resultados e ninguém registrado para receber...");
                        }
                    }
                });

    }


    /**
     * Adds an address to the session's account. The server's ReturnMessage is passed back
     * unchanged.
     */
    public void registerNewAddress(String sessionToken, ClientAddress newAddress) {

        client.getApi().registerNewAddress(sessionToken, newAddress)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {

                        if (clientInterface != null) {
                            clientInterface.registerNewAddressReturn(returnMessage);
                        } else {
                            Bugfender.d(LOG_TAG, "updateClientData - tenho resultados e ninguém registrado para receber...");
                        }
                    }
                });

    }

    /**
     * Loads all addresses of the session's account as one list.
     */
    public void getAddresses(String sessionToken) {

        client.getApi().getAddresses(sessionToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ClientAddress>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(List<ClientAddress> clientAddresses) {

                        if (clientInterface != null) {
                            clientInterface.getAddressesReturn(clientAddresses);
                        } else {
                            Bugfender.d(LOG_TAG, "updateClientData - tenho resultados e ninguém registrado para receber...");
                        }
                    }
                });

    }


    /**
     * Replaces the address with the given id for the session.
     */
    public void updateAddress(String sessionToken, String idAddress, ClientAddress updatedAddressInformation) {

        client.getApi().updateAddress(sessionToken, idAddress, updatedAddressInformation)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {

                        // Unlike the methods above, there is no else branch, so a result that
                        // arrives with no listener is dropped without any log line. The same holds
                        // for every method from here to the end.
                        if (clientInterface != null) {
                            clientInterface.updateAddressReturn(returnMessage);
                        }
                    }
                });

    }

    /**
     * Logs in through an external provider, reusing the registration body. Unlike userLogin, the
     * token is forwarded even when null or empty.
     */
    public void performExternalLogin(RegisterClientBody registerClientBody) {

        client.getApi().performExternalLogin(registerClientBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {

                        if (clientInterface != null) {
                            clientInterface.performExternalLoginReturn(clientToken);
                        }
                    }
                });

    }

    /**
     * Asks the server to send a PIN for the account described in the ResetPassword body.
     */
    public void sendPin(ResetPassword validateUserPassword) {

        client.getApi().sendPin(validateUserPassword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {

                        if (clientInterface != null) {
                            clientInterface.sendPinReturn(returnMessage);
                        }
                    }
                });

    }

    /**
     * Starts password recovery with the ResetPassword body. The reply is a ClientToken rather than
     * a message.
     */
    public void forgetPassword(ResetPassword resetPassword) {

        client.getApi().forgetPassword(resetPassword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {

                        if (clientInterface != null) {
                            clientInterface.forgetPasswordReturn(clientToken);
                        }
                    }
                });

    }

    /**
     * Logs in with a PIN carried in the ResetPassword body. The resulting token is forwarded
     * without the empty-token check that userLogin applies.
     */
    public void loginPin(ResetPassword resetPassword) {

        client.getApi().loginPin(resetPassword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {

                        if (clientInterface != null) {
                            clientInterface.loginPinReturn(clientToken);
                        }
                    }
                });

    }

    /**
     * Creates a shopping list for the client. The listener gets the list as stored by the server.
     */
    public void newShopList(String clientToken, ClientShoplist clientShoplist) {

        client.getApi().newShopList(clientToken, clientShoplist)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientShoplist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientShoplist shoplist) {

                        if (clientInterface != null) {
                            clientInterface.newShopListReturn(shoplist);
                        }
                    }
                });

    }

    /**
     * Loads all of the client's shopping lists in one list.
     */
    public void getShopLists(String clientToken) {

        client.getApi().getShopLists(clientToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ClientShoplist>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(List<ClientShoplist> processedShopLists) {

                        if (clientInterface != null) {
                            clientInterface.getShopListsReturn(processedShopLists);
                        }
                    }
                });

    }

    /**
     * Loads one shopping list by id.
     */
    public void getShoplistDetail(String clientToken, String shoplistId) {

        client.getApi().getShoplistDetail(clientToken, shoplistId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientShoplist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientShoplist shoplist) {

                        if (clientInterface != null) {
                            clientInterface.getShoplistDetailReturn(shoplist);
                        }
                    }
                });

    }

    /**
     * Replaces the shopping list with the given id. The server's version of the list is forwarded
     * back.
     */
    public void updateShoplist(String clientToken, String shoplistId, ClientShoplist shoplist) {

        client.getApi().updateShoplist(clientToken, shoplistId, shoplist)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientShoplist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientShoplist shopList) {

                        if (clientInterface != null) {
                            clientInterface.updateShoplistReturn(shopList);
                        }
                    }
                });

    }

    /**
     * Sends several shopping lists in one request. The listener receives the server's list of
     * results.
     */
    public void updateMultipleShoplists(String clientToken, List<ClientShoplist> shoppingLists) {

        client.getApi().updateMultipleShoplists(clientToken, shoppingLists)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ClientShoplist>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(List<ClientShoplist> shopListResult) {

                        if (clientInterface != null) {
                            clientInterface.updateMultipleShoplistsReturn(shopListResult);
                        }
                    }
                });

    }

    /**
     * Removes the given products from one shopping list. Success is never reported to the
     * listener; only failures reach it through handleServiceError.
     */
    public void removeProductsFromShoplist(String clientToken, String shoplistId, DeleteProductFromListParameter productsToDelete) {

        client.getApi().removeProductsFromShoplist(clientToken, shoplistId, productsToDelete)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    // Left empty because the response carries no body to forward.
                    @Override
                    public void onNext(Void aVoid) {

                    }
                });

    }


    /**
     * Asks the server to copy the shopping list identified by the IDParameter. The copy comes back
     * as a ClientShoplist.
     */
    public void copyStoreShoppingList(String clientToken, IDParameter idShoplist) {

        client.getApi().copyStoreShoppingList(clientToken, idShoplist)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientShoplist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(ClientShoplist shopListResult) {

                        if (clientInterface != null) {
                            clientInterface.copyStoreShoppingListReturn(shopListResult);
                        }
                    }
                });

    }

    /**
     * Maps any request failure to one of the two listener error callbacks. The status is worked
     * out before the listener check, and the message text comes from ServiceErrorHandler in both
     * branches.
     */
    private void handleServiceError(Throwable throwable) {

        Bugfender.d(LOG_TAG, "I am here!");

        // Any throwable that is not a RetrofitError, or a RetrofitError with no response
        // (getResponse returning null), throws inside the try block and leaves status at -1.
        int status;
        try {
            status = ((RetrofitError) throwable).getResponse().getStatus();
        } catch (Exception e) {
            // No HTTP response available for this error
            status = -1;
        }

        // With no listener the error is dropped without a log line, after the status has already
        // been computed.
        if (clientInterface == null) {
            return;
        }

        // Examples: an HTTP 401 reply goes to handleNotAuthorizedError; a 500 reply, a 404 reply,
        // or a network failure with status -1 all go to handleServiceError.
        switch (status) {
            case 401:
                String returnMessage = ServiceErrorHandler.getErrorMessage((throwable));
                clientInterface.handleNotAuthorizedError(returnMessage);
                break;
            default:
                clientInterface.handleServiceError(ServiceErrorHandler.getErrorMessage(throwable));
        }
    }

    /**
     * Replaces any previous listener. Requests already in flight will deliver to this one.
     */
    public void subscribe(ClientInterface clientPresenterInterface) {
        clientInterface = clientPresenterInterface;
    }

    /**
     * After this, in-flight results and errors are discarded instead of being delivered.
     */
    public void unsubscribe() {
        clientInterface = null;
    }

    /**
     * Callback contract for the presenter. There is one Return method per request, except
     * removeProductsFromShoplist, plus two error callbacks. All of them are called on the Android
     * main thread.
     */
    public interface ClientInterface {

        /**
         * Receives the message for every failure whose status is not 401, including failures with
         * no HTTP response.
         */
        void handleServiceError(String message);

        /**
         * Receives the message only for HTTP 401 replies.
         */
        void handleNotAuthorizedError(String s);

        /**
         * Called only with a profile whose token is non-empty.
         */
        void getClientReturn(ClientData clientData);

        void getAddressFromCepReturn(ClientAddress clientAddress);

        void getAdditionalClientInformationReturn(AdditionalClientData additionalClientData);

        void getClientPurchasesReturn(List<ClientPurchase> clientPurchases);

        void registerNewClientReturn(ReturnMessage returnMessage);

        void updateClientDataReturn(ReturnMessage returnMessage);

        void getClientExistsReturn(ReturnMessage returnMessage);

        /**
         * Called only with a token whose value is non-empty.
         */
        void userLoginReturn(ClientToken clientToken);

        void registerNewAddressReturn(ReturnMessage returnMessage);

        void getAddressesReturn(List<ClientAddress> processedAddresses);

        void updateAddressReturn(ReturnMessage returnMessage);

        void performExternalLoginReturn(ClientToken clientToken);

        void sendPinReturn(ReturnMessage returnMessage);

        void forgetPasswordReturn(ClientToken clientToken);

        void loginPinReturn(ClientToken clientToken);

        void newShopListReturn(ClientShoplist clientShoplist);

        void getShopListsReturn(List<ClientShoplist> shopListsList);

        void getShoplistDetailReturn(ClientShoplist shoplist);

        void updateShoplistReturn(ClientShoplist shopList);

        void updateMultipleShoplistsReturn(List<ClientShoplist> shopListResult);

        void copyStoreShoppingListReturn(ClientShoplist shopListResult);

    }

}

/*
 * Connects a view to the shopping-list web API. Each public method sends one request through the
 * ShoppingList service's API, runs it on a new thread, and passes the result to the matching
 * ShoppingListInterface callback on the Android main thread. The attached view is the only shared
 * state: subscribe and unsubscribe swap it, and every callback checks it for null first. Failures
 * go through handleServiceError, which sends an HTTP 401 to the not-authorized callback and
 * everything else to the general error callback. Most methods catch failures with
 * onErrorResumeNext so the stream ends empty, while removeProductFromShoplist and saveShopList let
 * errors reach the observer's onError instead.
 */
package br.com.mibevel.framework.presenter;

import br.com.mibevel.framework.model.DeleteProductFromListParameter;
import br.com.mibevel.framework.model.IDParameter;
import br.com.mibevel.framework.model.StoreShoplist;
import br.com.mibevel.framework.model.StoreShoplistDetail;
import br.com.mibevel.framework.service.ServiceErrorHandler;
import br.com.mibevel.framework.service.ShoppingList;

import com.bugfender.sdk.Bugfender;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShoppingListPresenter {

    private static final String LOG_TAG = "StorePresenter";
    /**
     * The view that receives results. It may be null between unsubscribe and subscribe, and every
     * callback reads it on the main thread.
     */
    private ShoppingListInterface shoppingListInterface;

    /**
     * Service wrapper created once per presenter. Its getApi() supplies the Observable-returning
     * request methods used below.
     */
    private ShoppingList shoppingList;

    /**
     * Attaches the given view at once, so subscribe is needed only to attach a different view or
     * to reattach one after unsubscribe.
     */
    public ShoppingListPresenter(ShoppingListInterface shoppingListInterface) {
        this.shoppingListInterface = shoppingListInterface;
        this.shoppingList = new ShoppingList();
    }

    public void getStoreShoppingList() {

        // cache() keeps what the request emits, so a second subscriber to this same Observable
        // would get a replay; the chain built here subscribes only once. subscribeOn moves the
        // network call onto a fresh thread for each call. observeOn delivers results to the main
        // thread, where the view may update its widgets.
        this.shoppingList.getApi().getStoreShoppingList()
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<StoreShoplist>>>() {
                    // This resume function sits after observeOn, so handleServiceError runs on the
                    // main thread. Returning an empty Observable turns the failure into a plain
                    // completion with no onNext, so the view gets only the error callback.
                    @Override
                    public Observable<? extends List<StoreShoplist>> call(Throwable throwable) {
                        handleServiceError(throwable);
                        return Observable.empty();
                    }
                })
                .subscribe(new Observer<List<StoreShoplist>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures are already reported by the resume function above and
                        // replaced with an empty stream, so a request failure is not reported a
                        // second time here.
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(List<StoreShoplist> storeShoplists) {
                        // Like every other view callback in this class, this checks the view for
                        // null. The result is dropped if unsubscribe ran while the request was in flight.
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface.getStoreShoppingListReturn(storeShoplists);
                        }
                    }
                });
    }

    /**
     * Same pipeline as getStoreShoppingList, but it fetches the lists of the client identified by
     * clientToken and reports them to getClientShoppingListReturn.
     */
    public void getClientShoppingList(String clientToken) {

        this.shoppingList.getApi().getShopLists(clientToken)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<StoreShoplist>>>() {
                    @Override
                    public Observable<? extends List<StoreShoplist>> call(Throwable throwable) {
                        handleServiceError(throwable);
                        return Observable.empty();
                    }
                })
                .subscribe(new Observer<List<StoreShoplist>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(List<StoreShoplist> clientShoplists) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface.getClientShoppingListReturn(clientShoplists);
                        }
                    }
                });
    }

    /**
     * Sends the edited list for shopListId and passes the StoreShoplist the server returns to
     * updateShoppingListReturn. On failure only the error path runs, so the view should not assume
     * its edit was saved until that callback arrives.
     */
    public void updateShoppingList(String clientToken, String shopListId,
                                   StoreShoplist clientShoplist) {
        this.shoppingList.getApi().updateShoplist(clientToken, shopListId, clientShoplist)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends StoreShoplist>>() {
                    @Override
                    public Observable<? extends StoreShoplist> call(Throwable throwable) {
                        handleServiceError(throwable);
                        return Observable.empty();
                    }
                })
                .subscribe(new Observer<StoreShoplist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(StoreShoplist clientShoplist) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface
                                    .updateShoppingListReturn(clientShoplist);
                        }
                    }
                });
    }

    /**
     * Sends all given lists in one request. The view receives the list the server returns, not the
     * list passed in.
     */
    public void updateMultipleShoplists(String clientToken, List<StoreShoplist> shoppingListsToUpdate) {
        this.shoppingList.getApi().updateMultipleShoplists(clientToken, shoppingListsToUpdate)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<StoreShoplist>>>() {
                    @Override
                    public Observable<? extends List<StoreShoplist>> call(Throwable throwable) {
                        handleServiceError(throwable);
                        return Observable.empty();
                    }
                })
                .subscribe(new Observer<List<StoreShoplist>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(List<StoreShoplist> clientShoplists) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface
                                    .updateMultipleShoplistsReturn(clientShoplists);
                        }
                    }
                });
    }

    /**
     * The request emits Void, so the callback takes no argument. The view hears of success only if
     * the request emits an item, because onCompleted does nothing.
     */
    public void removeProductsFromShoplist(String clientToken, String shopListId,
                                           DeleteProductFromListParameter listOfProductsToRemove) {
        this.shoppingList.getApi().removeProductsFromShoplist(clientToken, shopListId,
                listOfProductsToRemove)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                    @Override
                    public Observable<? extends Void> call(Throwable throwable) {
                        handleServiceError(throwable);
                        return Observable.empty();
                    }
                })
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface.
                                    removeProductsFromShoplistReturn();
                        }
                    }
                });
    }

    /**
     * Unlike most methods here, there is no cache or onErrorResumeNext. A failure reaches onError
     * directly, which routes it to handleServiceError.
     */
    public void removeProductFromShoplist(String clientToken, String shopListId, StoreShoplistDetail storeShopListDetail) {
        this.shoppingList.getApi().removeProductFromShoplist(clientToken, shopListId, storeShopListDetail)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StoreShoplist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(StoreShoplist storeShoplist) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface.removeProductFromShoplistReturn(storeShoplist);
                        }
                    }
                });
    }

    public void newShopList(String clientToken, StoreShoplist newShopList) {

        // The resume function below reports request failures, so they still reach the view through
        // handleServiceError even though this observer's onError is empty.
        this.shoppingList.getApi().newShopList(clientToken, newShopList)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends StoreShoplist>>() {
                    @Override
                    public Observable<? extends StoreShoplist> call(Throwable throwable) {
                        handleServiceError(throwable);
                        return Observable.empty();
                    }
                })
                .subscribe(new Observer<StoreShoplist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    //Caso haja sucesso da requisicao, uma resposta para a view sera retornada atraves do overrive a segui
                    public void onNext(StoreShoplist clientShoplist) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface.newShopListReturn(clientShoplist);
                        }
                    }
                });
    }

    /**
     * Fetches a store list's detail by its numeric id. Unlike the client methods, no token is
     * sent.
     */
    public void getStoreShoppinglistDetail(int listId) {
        this.shoppingList.getApi().getStoreShoppinglistDetail(listId)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends StoreShoplistDetail>>() {
                    @Override
                    public Observable<? extends StoreShoplistDetail> call(Throwable throwable) {
                        handleServiceError(throwable);
                        return Observable.empty();
                    }
                })
                .subscribe(new Observer<StoreShoplistDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(StoreShoplistDetail storeShoplistDetail) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface.getStoreShoppinglistDetailReturn(storeShoplistDetail);
                        }
                    }
                });
    }

    /**
     * Like getStoreShoppinglistDetail, but for a client's own list, with clientToken sent
     * alongside the id.
     */
    public void getShoplistDetail(String clientToken, int shopListId) {
        this.shoppingList.getApi().getShoplistDetail(clientToken, shopListId)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends StoreShoplistDetail>>() {
                    @Override
                    public Observable<? extends StoreShoplistDetail> call(Throwable throwable) {
                        handleServiceError(throwable);
                        return Observable.empty();
                    }
                })
                .subscribe(new Observer<StoreShoplistDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(StoreShoplistDetail storeShoplistDetail) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface.getShoplistDetailReturn(storeShoplistDetail);
                        }
                    }
                });
    }

    /**
     * Asks the server to copy the store list named by storeListId for the client. The
     * StoreShoplist the server returns goes to copyStoreShoppingListReturn.
     */
    public void copyStoreShoppingList(String clientToken, IDParameter storeListId) {

        this.shoppingList.getApi().copyStoreShoppingList(clientToken, storeListId)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends StoreShoplist>>() {
                    @Override
                    public Observable<? extends StoreShoplist> call(Throwable throwable) {
                        handleServiceError(throwable);
                        return Observable.empty();
                    }
                })
                .subscribe(new Observer<StoreShoplist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(StoreShoplist clientShoplist) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface.copyStoreShoppingListReturn(clientShoplist);
                        }
                    }
                });
    }

    /**
     * Uses the same direct-error pipeline as removeProductFromShoplist, with no cache or
     * onErrorResumeNext, so failures arrive through onError.
     */
    public void saveShopList(String token, String shopListId, StoreShoplistDetail storeShopListDetail) {
        this.shoppingList.getApi().saveShopList(token, shopListId, storeShopListDetail)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StoreShoplist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                    }

                    @Override
                    public void onNext(StoreShoplist storeShoplist) {
                        if (ShoppingListPresenter.this.shoppingListInterface != null) {
                            ShoppingListPresenter.this.shoppingListInterface.saveShopListReturn(storeShoplist);
                        }
                    }
                });
    }

    /**
     * Called from both the resume functions and the observers' onError, on the main thread in each
     * case because observeOn comes earlier in every chain.
     */
    private void handleServiceError(Throwable e) {
        Bugfender.d(LOG_TAG, "I am here!");
        int errorCode;
        try{
            // ServiceErrorHandler keeps the RetrofitError as the cause. When there is none, or no
            // response (a network error), the catch falls back to -1.
            errorCode = ((RetrofitError) e.getCause()).getResponse().getStatus();
        }catch (Exception err){
            // For example, a cause holding a 401 response gives 401. A cause of another type fails
            // the cast, and a null cause or a null response throws NullPointerException; all of
            // these end here as -1.
            errorCode = -1;
        }
        // The log call and the code extraction run before this check, so an error that arrives
        // after unsubscribe is still logged but not shown.
        if (shoppingListInterface == null) {
            return;
        }
        // Only 401 is singled out. Every other status, and -1, goes to the general handler. Both
        // branches pass the message that ServiceErrorHandler derives from e.
        switch (errorCode){
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                String errorMessage = ServiceErrorHandler.getErrorMessage(e);
                shoppingListInterface.handleNotAuthorizedError(errorMessage);
                break;
            default:
                shoppingListInterface.handleServiceError(ServiceErrorHandler.getErrorMessage(e));
                break;
        }
    }

    /**
     * Replaces the current view. Requests already in flight report to whichever view is attached
     * when their results arrive.
     */
    public void subscribe(ShoppingListInterface storeInterface) {
        this.shoppingListInterface = storeInterface;
    }

    /**
     * Detaches the view. All callbacks and handleServiceError check the field for null, so
     * results that arrive while no view is attached are dropped.
     */
    public void unsubscribe() {
        this.shoppingListInterface = null;
    }

    /**
     * Implemented by the view. Each method ending in Return is called on the main thread for each
     * item the matching presenter method's request emits. The two error methods receive the
     * message from ServiceErrorHandler.
     */
    public interface ShoppingListInterface {
        void getStoreShoppingListReturn(List<StoreShoplist> listToReturn);
        void getClientShoppingListReturn(List<StoreShoplist> listToReturn);
        void copyStoreShoppingListReturn(StoreShoplist clientShoplist);
        void newShopListReturn(StoreShoplist clientShoplist);
        void saveShopListReturn(StoreShoplist storeShoplist);
        void updateShoppingListReturn(StoreShoplist storeShoplist);
        void updateMultipleShoplistsReturn(List<StoreShoplist> shoplists);
        void removeProductFromShoplistReturn(StoreShoplist storeShoplist);
        void removeProductsFromShoplistReturn();
        void getStoreShoppinglistDetailReturn(StoreShoplistDetail storeShoplistDetail);
        void getShoplistDetailReturn(StoreShoplistDetail storeShoplistDetail);
        void handleServiceError(String s);
        /**
         * Called instead of handleServiceError when the response status is HTTP 401.
         */
        void handleNotAuthorizedError(String s);
    }
}

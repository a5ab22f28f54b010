/*
 * Fetches store locations from the Store service's API on a new thread and passes them to the
 * attached StoreInterface on the Android main thread. The view is held in one field that subscribe
 * and unsubscribe replace, and a null view drops the result.
 */
package br.com.mibevel.framework.presenter;

import br.com.mibevel.framework.model.StoreLocation;
import br.com.mibevel.framework.service.Store;

import com.bugfender.sdk.Bugfender;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StorePresenter {
    
    private static final String LOG_TAG = "StorePresenter";
    private StoreInterface storeInterface;

    private Store store;

    public StorePresenter(StoreInterface storeInterface) {
        this.storeInterface = storeInterface;
        this.store = new Store();
    }

    public void getLocationOfStores() {

        // No error resumption here: a failure reaches onError, which only logs the message with
        // Bugfender, so the view is never told of failures.
        this.store.getApi().getLocationOfStores()
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StoreLocation>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.e(LOG_TAG, "Problemas no request." + e.getMessage());
                    }

                    @Override
                    public void onNext(List<StoreLocation> storeLocation) {
                        if (StorePresenter.this.storeInterface != null) {
                            StorePresenter.this.storeInterface.getLocationOfStoresReturn(storeLocation);
                        }
                    }
                });
    }

    public void subscribe(StoreInterface storeInterface) {
        this.storeInterface = storeInterface;
    }

    /**
     * After this call, results of a request still in flight are dropped by the null check in
     * onNext.
     */
    public void unsubscribe() {
        this.storeInterface = null;
    }

    public interface StoreInterface {
        void getLocationOfStoresReturn(List<StoreLocation> listToReturn);
    }
}

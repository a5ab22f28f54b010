/*
 * Fetches the coupon list for one order through the CouponsList service and hands it to the
 * CouponsListInterface listener given at construction. getCoupons subscribes on a new thread and
 * delivers the outcome on the Android main thread. The outcome is either the list through
 * getCouponsReturn, or a Bugfender log followed by handlerCouponsErro.
 */
package br.com.mibevel.framework.presenter;

import br.com.mibevel.framework.model.CouponsOrderList;
import br.com.mibevel.framework.model.MibevelException;
import br.com.mibevel.framework.service.CouponsList;

import com.bugfender.sdk.Bugfender;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CouponsOrderListPresenter {

    CouponsListInterface couponsListInterface;
    CouponsList couponsList;
    MibevelException mibevelException;

    public CouponsOrderListPresenter(CouponsListInterface couponsListInterface) {

        this.couponsListInterface = couponsListInterface;
        couponsList = new CouponsList();
        mibevelException = new MibevelException();
    }

    /**
     * Each call starts its own subscription, and nothing here cancels or merges earlier ones, so
     * overlapping calls can deliver their results in any order.
     */
    public void getCoupons(String orderId) {

            couponsList.getApi().getCoupons(orderId).cache().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CouponsOrderList>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                    Bugfender.e("erro", "Problemas no request.");
                    couponsListInterface.handlerCouponsErro();
                }

                @Override
                public void onNext(CouponsOrderList couponsLists) {

                    // A null list is dropped silently, so getCouponsReturn never receives null.
                    if (couponsListInterface != null && couponsLists != null) {

                        couponsListInterface.getCouponsReturn(couponsLists);
                    }
                }
            });
    }

    public interface CouponsListInterface {

        void handlerCouponsErro();

        void getCouponsReturn(CouponsOrderList couponsLists);
    }
}

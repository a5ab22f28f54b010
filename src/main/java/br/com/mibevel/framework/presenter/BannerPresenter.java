/*
 * Fetches banner data asynchronously and hands it to one registered listener. getBanner runs the
 * Banner service request on a new thread and delivers the outcome on the Android main thread. The
 * outcome goes either to getBannerReturn or to bannerError on whichever listener is set at that
 * moment.
 */
package br.com.mibevel.framework.presenter;

import br.com.mibevel.framework.model.BannerData;
import br.com.mibevel.framework.service.Banner;

import com.bugfender.sdk.Bugfender;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BannerPresenter{

    private static final String LOG_TAG = "BannerPresenter";
    BannerInterface bannerInterface;
    Banner banner;
    public BannerPresenter(BannerInterface b){
        bannerInterface = b;
        banner = new Banner();
    }

    /**
     * Each call starts its own request, passing token and platform through unchanged.
     */
    public void getBanner(String token, int platform){
        banner.getApi().getBanner(token,platform)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BannerData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if ( bannerInterface != null )
                    bannerInterface.bannerError();
            }

            @Override
            public void onNext(BannerData bannerData) {
                // With no listener, a result is only logged at debug level, while an error is
                // silently dropped.
                if ( bannerInterface != null )
                    bannerInterface.getBannerReturn(bannerData);
                else
                    Bugfender.d(LOG_TAG,"getBanner - tenho resultados mas ninguém" +
                            " registrado para recebê-los.");
            }
        });
    }


    public void subscribe(BannerInterface bannerInterface){
        this.bannerInterface = bannerInterface;
    }

    public void unsubscribe(){
        this.bannerInterface = null;
    }

    public interface BannerInterface{
        void bannerError();
        void getBannerReturn(BannerData bannerData);
    }
}

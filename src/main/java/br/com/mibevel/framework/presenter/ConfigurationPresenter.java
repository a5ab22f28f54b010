/*
 * Fetches the app theme and the device configuration through the API of a fresh Configuration. The
 * listener gets the results on the Android main thread. Each request runs on a new thread, and a
 * failed request is turned into an empty, completed sequence. The failure is reported by calling
 * handleServiceError with an empty message, so the listener sees no detail of the cause. The
 * listener can be replaced with subscribe and cleared with unsubscribe; results arriving while it
 * is null are only logged.
 */
package br.com.mibevel.framework.presenter;

import br.com.mibevel.framework.model.DeviceConfiguration;
import br.com.mibevel.framework.model.Theme;
import br.com.mibevel.framework.service.Configuration;

import com.bugfender.sdk.Bugfender;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConfigurationPresenter {

    private static final String LOG_TAG = "ConfigurationPresenter";

    /**
     * Read at delivery time, so a listener cleared by unsubscribe before the result arrives is not
     * called.
     */
    ConfigurationInterface configurationInterface;

    Configuration configuration;

    public ConfigurationPresenter(ConfigurationInterface interface_) {
        this.configurationInterface = interface_;
        this.configuration = new Configuration();
    }

    public void getTheme() {

        // cache keeps the emitted theme so that any further subscriber to this same chain gets it
        // replayed without running the request again.
        configuration.getApi().getTheme()
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Theme>>() {
                                       @Override
                                       public Observable<? extends Theme> call(Throwable throwable) {
                                           // Because an empty observable is returned, the chain
                                           // completes normally. Neither onNext nor onError below
                                           // runs for this failure; only this empty-message call
                                           // reaches the listener.
                                           if (configurationInterface != null) {
                                               configurationInterface.handleServiceError("");
                                           }
                                           return Observable.empty();
                                       }

                                   }
                )
                .subscribe(new Observer<Theme>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Request failures are already absorbed by the resume step above. This path
                    // sees only errors raised after that step.
                    @Override
                    public void onError(Throwable e) {
                        Bugfender.d(LOG_TAG, "getTheme() - Erro - " + e.getMessage());
                        configurationInterface.handleServiceError(e.getMessage());
                    }

                    @Override
                    public void onNext(Theme theme) {

                        if (configurationInterface != null) {
                            configurationInterface.getThemeReturn(theme);
                        } else {
                            Bugfender.d(LOG_TAG, "getTHeme - tenho resultados mas ninguém registrado para recebê-los.");
                        }

                    }
                });

    }

    /**
     * Loads the configuration for the named API. It uses the same cache, threading and
     * empty-message error handling as getTheme.
     */
    public void getDeviceConfiguration(String apiName) {

        configuration.getApi().getDeviceConfiguration(apiName)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends DeviceConfiguration>>() {
                                       @Override
                                       public Observable<? extends DeviceConfiguration> call(Throwable throwable) {
                                           if (configurationInterface != null) {
                                               configurationInterface.handleServiceError("");
                                           }
                                           return Observable.empty();
                                       }
                                   }
                )
                .subscribe(new Observer<DeviceConfiguration>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.d(LOG_TAG, "getDeviceConfiguration(String deviceId) - Erro - " + e.getMessage());
                        configurationInterface.handleServiceError(e.getMessage());
                    }

                    @Override
                    public void onNext(DeviceConfiguration deviceConfiguration) {

                        if (configurationInterface != null) {
                            configurationInterface.getDeviceConfigurationReturn(deviceConfiguration);
                        } else {
                            Bugfender.d(LOG_TAG, "getDeviceConfiguration - tenho resultados mas ninguém registrado para recebê-los.");
                        }
                    }
                });

    }


    /**
     * Replaces any previous listener. Requests already in flight will deliver to this one.
     */
    public void subscribe(ConfigurationInterface configurationPresenterInterface) {
        configurationInterface = configurationPresenterInterface;
    }

    public void unsubscribe() {
        configurationInterface = null;
    }

    /**
     * Callbacks run on the Android main thread. handleServiceError may get an empty string when a
     * request fails.
     */
    public interface ConfigurationInterface {

        void getThemeReturn(Theme theme);

        void handleServiceError(String message);

        void getDeviceConfigurationReturn(DeviceConfiguration deviceConfiguration);
    }

}

/*
 * Wraps five Environment service calls in RxJava requests that run on a new thread and report back
 * on the Android main thread: custom menu, bug report, client notification, device info and click
 * data. Results go to one EnvironmentInterface listener, set at construction, replaced through
 * subscribe or cleared through unsubscribe. Each success callback checks the listener when the
 * response arrives and logs to Bugfender when none is registered. Only getCustomMenu and
 * sendBugReport notify the listener of failures, both through customMenuError; the other three
 * calls only log their errors.
 */
package br.com.mibevel.framework.presenter;

import br.com.mibevel.framework.model.BugReport;
import br.com.mibevel.framework.model.ClickData;
import br.com.mibevel.framework.model.DeviceInfo;
import br.com.mibevel.framework.model.MenuBase;
import br.com.mibevel.framework.model.NotifyClient;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.service.Environment;

import com.bugfender.sdk.Bugfender;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Um simples presenter para /Environment.
 *
 */

public class EnvironmentPresenter {

    /**
     * Tag passed with every Bugfender log line from this presenter.
     */
    private static final String LOG_TAG = "EnvironmentPresenter";

    Environment environment;
    /**
     * May be null after unsubscribe; callbacks read it when a response arrives, not when the
     * request starts, so whichever listener is current at delivery receives the result.
     */
    EnvironmentInterface environmentInterface;



    public EnvironmentPresenter(EnvironmentInterface environmentInterface) {
        this.environmentInterface = environmentInterface;
        this.environment = new Environment();
    }

    /**
     * On success the MenuBase goes to getCustomMenuReturn; on failure the error message is logged
     * first and then customMenuError is called.
     */
    public void getCustomMenu() {

        environment.getApi().getCustomMenu().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MenuBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                Bugfender.e(LOG_TAG, "getCustomMenu - Problemas no request." + e.getMessage());
                if(environmentInterface != null){
                    environmentInterface.customMenuError();
                }
            }

            @Override
            public void onNext(MenuBase menuBase) {
                if(environmentInterface != null){
                    environmentInterface.getCustomMenuReturn(menuBase);
                } else {
                    Bugfender.e(LOG_TAG, "getCustomMenu - Tenho resultados, mas ninguém se registrou para receber.");
                }
            }
        });
    }

    /**
     * A failure here is reported through customMenuError, the only error callback the interface
     * declares.
     */
    public void sendBugReport(BugReport bugReport){
        environment.getApi().sendBugReport(bugReport).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReturnMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                Bugfender.e(LOG_TAG, "sendBugReport - Problemas no request." + e.getMessage());
                if(environmentInterface != null){
                    environmentInterface.customMenuError();
                }
            }

            @Override
            public void onNext(ReturnMessage returnMessage) {
                if(environmentInterface != null){
                    environmentInterface.sendBugReportReturn(returnMessage);
                } else {
                    Bugfender.e(LOG_TAG, "sendBugReport - Tenho resultados, mas ninguém se registrou para receber.");
                }
            }
        });
    }

    /**
     * Failures are only logged, with no listener callback, so a caller waiting on
     * notifyClientReturn hears nothing when the request fails.
     */
    public void notifyClient(NotifyClient notifyClient){
        environment.getApi().notifyClient(notifyClient).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReturnMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                Bugfender.e(LOG_TAG, "notifyClient - Problemas no request." + e.getMessage());
            }

            @Override
            public void onNext(ReturnMessage returnMessage) {
                if(environmentInterface != null){
                    environmentInterface.notifyClientReturn(returnMessage);
                } else {
                    Bugfender.e(LOG_TAG, "notifyClient - Tenho resultados, mas ninguém se registrou para receber.");
                }
            }
        });
    }

    /**
     * Like notifyClient, only a success reaches the listener, through setDeviceReturn; failures
     * are only logged.
     */
    public void setDevice(DeviceInfo deviceInfo){
        environment.getApi().setDevice(deviceInfo).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReturnMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                Bugfender.e(LOG_TAG, "notifyClient - Problemas no request." + e.getMessage());
            }

            @Override
            public void onNext(ReturnMessage returnMessage) {
                if(environmentInterface != null){
                    environmentInterface.setDeviceReturn(returnMessage);
                } else {
                    Bugfender.e(LOG_TAG, "setDevice - Tenho resultados, mas ninguém se registrou para receber.");
                }
            }
        });
    }

    /**
     * Sends the click data; only a success reaches the listener, through setClickReturn.
     */
    public void setClick(ClickData clickData){
        environment.getApi().setClick(clickData).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReturnMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                Bugfender.e(LOG_TAG, "notifyClient - Problemas no request." + e.getMessage());
            }

            @Override
            public void onNext(ReturnMessage returnMessage) {
                if(environmentInterface != null){
                    environmentInterface.setClickReturn(returnMessage);
                } else {
                    Bugfender.e(LOG_TAG, "setClick - Tenho resultados, mas ninguém se registrou para receber.");
                }
            }
        });
    }

    /**
     * Inscreve o listener de sucesso e insucesso.
     *
     * @param environmentInterface o listener com as interfaces de sucesso e insucesso.
     */
    public void subscribe(EnvironmentInterface environmentInterface) {
        // Replacing the listener while a request is in flight sends its result to the new one,
        // since callbacks read this field at delivery.
        this.environmentInterface = environmentInterface;
    }

    /**
     * Daqui pra frente o presenter não tem se quer a Activity ou Fragment sendo referenciado
     * então não há lixo de memória.
     */
    public void unsubscribe() {
        // After this, successes that arrive are logged as having no receiver and dropped, and
        // errors are only logged.
        this.environmentInterface = null;
    }

    //Interface de retorno.
    public interface EnvironmentInterface{

        /**
         * Each Return method receives the response body of its matching call, on the main thread.
         */
        void getCustomMenuReturn(MenuBase menuBase);
        void sendBugReportReturn(ReturnMessage returnMessage);
        void notifyClientReturn(ReturnMessage returnMessage);
        void setDeviceReturn(ReturnMessage returnMessage);
        void setClickReturn(ReturnMessage returnMessage);

        /**
         * Shared failure callback for getCustomMenu and sendBugReport.
         */
        void customMenuError();

    }
}

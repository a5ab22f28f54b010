/*
 * Turns a Retrofit failure into a single Portuguese message for the user. As the adapter's error
 * handler it wraps that message in a new Exception, and for callers it returns the message as a
 * string. The checks run in a fixed order: network failure, then no response, then the server's
 * error body, then the parsing exception's own message. A generic message is used when all of
 * these yield null or empty text.
 */
package br.com.mibevel.framework.service;

import android.text.TextUtils;

import br.com.mibevel.framework.model.MibevelException;

import com.bugfender.sdk.Bugfender;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class ServiceErrorHandler implements ErrorHandler {
    private static final String LOG_TAG = "ServiceErrorHandler";

    /**
     * Runs for the services that register it with setErrorHandler. The Exception it returns is
     * what their subscribers receive, with the original RetrofitError kept as its cause.
     */
    @Override
    public Throwable handleError(RetrofitError cause) {

        String errorDescription;

        // Network failures are tested first because they carry no response to inspect.
        if (cause.getKind() == RetrofitError.Kind.NETWORK) {
            errorDescription = "Falha na conexão com a internet";
        } else if (cause.getResponse() == null) {
            errorDescription = "Dados não recebidos do servidor";
        } else {

            try {
                // If the body is missing or cannot be parsed, or it has no error object, then
                // getBodyAs, the cast or getError() throws. The catch then falls back to that
                // exception's message, which may itself be null or empty.
                MibevelException errorResponse = (MibevelException) cause.getBodyAs(MibevelException.class);
                errorDescription = errorResponse.getError().getMessage();
            } catch (Exception ex) {

                try {
                    errorDescription = ex.getMessage();
                } catch (Exception d) {
                    Bugfender.e(LOG_TAG, "handleError: " + d.getLocalizedMessage());
                    errorDescription = "";
                }
            }
        }

        // TextUtils.isEmpty treats null and "" alike. So an error body whose message is null also
        // ends with the generic text.
        if (TextUtils.isEmpty(errorDescription))
            errorDescription = "Ocorreu um erro inesperado, por favor, tente novamente mais tarde";

        return new Exception(errorDescription, cause);
    }

    /**
     * Uses the same classification as handleError but returns the text. This suits failures that
     * reached subscribers unwrapped, from services built without this handler.
     */
    public static String getErrorMessage(RetrofitError cause) {

        String errorDescription;

        if (cause.getKind() == RetrofitError.Kind.NETWORK) {
            errorDescription = "Falha na conexão com a internet";
        } else if (cause.getResponse() == null) {
            errorDescription = "Dados não recebidos do servidor";
        } else {

            try {
                MibevelException errorResponse = (MibevelException) cause.getBodyAs(MibevelException.class);
                errorDescription = errorResponse.getError().getMessage();
            } catch (Exception ex) {

                try {
                    errorDescription = ex.getMessage();
                } catch (Exception d) {
                    Bugfender.e(LOG_TAG, "handleError: " + d.getLocalizedMessage());
                    errorDescription = "";
                }
            }
        }

        if (TextUtils.isEmpty(errorDescription))
            errorDescription = "Ocorreu um erro inesperado, por favor, tente novamente mais tarde";

        return errorDescription;
    }

    /**
     * A null cause gives a null message and so the generic text. A real RetrofitError is cast and
     * sent through the full classification above.
     */
    public static String getErrorMessage(Throwable cause) {
        // Errors already wrapped by handleError are plain exceptions carrying the message
        if (!(cause instanceof RetrofitError)) {
            String message = cause != null ? cause.getMessage() : null;
            return TextUtils.isEmpty(message)
                    ? "Ocorreu um erro inesperado, por favor, tente novamente mais tarde" : message;
        }
        return getErrorMessage((RetrofitError) cause);
    }
}

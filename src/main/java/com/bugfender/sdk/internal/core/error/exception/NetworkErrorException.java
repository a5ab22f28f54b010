/*
 * Network-layer failures are built only through of, so every message is one of the four fixed
 * ErrorType texts.
 */
package com.bugfender.sdk.internal.core.error.exception;

public class NetworkErrorException extends BFErrorException {

    private NetworkErrorException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * For example, of(HTTP) yields an exception whose message is the HTTP cause text.
     */
    public static NetworkErrorException of(ErrorType errorType) {
        return new NetworkErrorException(errorType.getErrorCause());
    }

    public enum ErrorType {
        CONVERSION("The response could not be converted"),
        HTTP("The server answered with an error status"),
        NETWORK("The server could not be reached"),
        UNEXPECTED("Unexpected error");

        private final String errorCause;

        ErrorType(String errorCause) {
            this.errorCause = errorCause;
        }

        public String getErrorCause() {
            return errorCause;
        }
    }
}

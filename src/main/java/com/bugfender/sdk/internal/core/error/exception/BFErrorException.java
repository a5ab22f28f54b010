/*
 * Unchecked base exception offering the four standard RuntimeException constructors;
 * BFNetworkErrorException extends it to carry an ErrorCore.
 */
package com.bugfender.sdk.internal.core.error.exception;

public class BFErrorException extends RuntimeException {

    public BFErrorException() {
        super();
    }

    public BFErrorException(String detailMessage) {
        super(detailMessage);
    }

    public BFErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BFErrorException(Throwable throwable) {
        super(throwable);
    }
}

/*
 * Holds a runtime exception with an optional message, built only through the static factories, and
 * exposes both through getters.
 */
package com.bugfender.sdk.internal.core.error;

public class ErrorCore<T extends RuntimeException> {
    /**
     * Shared instance whose cause and message are both null, for when there is no error to report.
     */
    public static final ErrorCore EMPTY = new ErrorCore();

    private T cause;
    private String errorMessage;

    private ErrorCore() {
    }

    private ErrorCore(T cause) {
        this(cause, null);
    }

    private ErrorCore(T cause, String message) {
        this.cause = cause;
        this.errorMessage = message;
    }


    public static <T extends RuntimeException> ErrorCore of(T cause, String message) {
        return new ErrorCore<>(cause, message);
    }

    /**
     * The message stays null here.
     */
    public static <T extends RuntimeException> ErrorCore of(T cause) {
        return new ErrorCore<>(cause);
    }

    public String getMessage() {
        return errorMessage;
    }

    public T getCause() {
        return cause;
    }
}

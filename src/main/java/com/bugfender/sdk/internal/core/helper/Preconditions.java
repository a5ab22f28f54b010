package com.bugfender.sdk.internal.core.helper;

public class Preconditions {

    private Preconditions() {
        throw new AssertionError("No instances of this object are allowed!");
    }

    /**
     * Returns the reference unchanged, or throws NullPointerException with the given message.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}

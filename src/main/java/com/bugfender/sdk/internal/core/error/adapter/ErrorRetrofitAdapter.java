/*
 * Maps a Retrofit error onto an ErrorCore by its kind, pairing a network exception of the matching
 * type with that type's cause text as the message.
 */
package com.bugfender.sdk.internal.core.error.adapter;

import com.bugfender.sdk.internal.core.error.ErrorCore;
import com.bugfender.sdk.internal.core.error.exception.NetworkErrorException;

import retrofit.RetrofitError;

public final class ErrorRetrofitAdapter implements ErrorAdapter<RetrofitError> {
    @Override
    public ErrorCore<?> of(RetrofitError error) {
        switch (error.getKind()) {
            case CONVERSION:
                return ErrorCore.of(NetworkErrorException.of(NetworkErrorException.ErrorType.CONVERSION),
                        NetworkErrorException.ErrorType.CONVERSION.getErrorCause());
            case HTTP:
                return ErrorCore.of(NetworkErrorException.of(NetworkErrorException.ErrorType.HTTP),
                        NetworkErrorException.ErrorType.HTTP.getErrorCause());
            case NETWORK:
                return ErrorCore.of(NetworkErrorException.of(NetworkErrorException.ErrorType.NETWORK),
                        NetworkErrorException.ErrorType.NETWORK.getErrorCause());
            // Covers Retrofit's UNEXPECTED kind and any other kind; in every branch the
            // RetrofitError itself is not kept, so its response and stack trace are dropped.
            default:
                return ErrorCore.of(NetworkErrorException.of(NetworkErrorException.ErrorType.UNEXPECTED),
                        NetworkErrorException.ErrorType.UNEXPECTED.getErrorCause());
        }
    }
}

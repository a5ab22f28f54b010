/*
 * Receives the outcome of an asynchronous operation: a result or an error.
 */
package com.bugfender.sdk.internal.core;

import com.bugfender.sdk.internal.core.error.ErrorCore;

public interface Callback<T> {

    void onSuccess(T result);

    void onError(ErrorCore<?> error);
}

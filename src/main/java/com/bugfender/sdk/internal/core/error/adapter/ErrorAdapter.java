/*
 * Turns an error of type T into an ErrorCore that wraps a runtime exception.
 */
package com.bugfender.sdk.internal.core.error.adapter;

import com.bugfender.sdk.internal.core.error.ErrorCore;

public interface ErrorAdapter<T> {
    ErrorCore<?> of(T error);
}

/*
 * Contract for queues that accept an operation request, optionally with a device, and return a
 * Future for its result.
 */
package com.bugfender.sdk.internal.core.thread.workqueue;

import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.thread.Operation;

import java.util.concurrent.Future;

public interface WorkQueue {
    <R, T> Future<R> submit(Operation<T> operation);

    <R, T> Future<R> submit(Operation<T> operation, Device device);
}

/*
 * Routes storage-only requests to concrete tasks that share one persistence instance and runs them
 * on their own single worker thread. They execute in submission order, apart from any other
 * queue's thread. submit switches on the request type and returns the executor's Future. Unlisted
 * types throw a RuntimeException, and the device overload always throws
 * UnsupportedOperationException.
 */
package com.bugfender.sdk.internal.core.thread.workqueue;

import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.model.Issue;
import com.bugfender.sdk.internal.core.model.LogEntry;
import com.bugfender.sdk.internal.core.persistence.Persistence;
import com.bugfender.sdk.internal.core.thread.Operation;
import com.bugfender.sdk.internal.core.thread.operation.InitalizeSdkOperation;
import com.bugfender.sdk.internal.core.thread.operation.issue.AppendIssueOperation;
import com.bugfender.sdk.internal.core.thread.operation.issue.CreateTempIssueOperation;
import com.bugfender.sdk.internal.core.thread.operation.log.AppendLogEntryOperation;
import com.bugfender.sdk.internal.core.thread.operation.log.CreateTempLogsOperation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Holds a  pool executor  with a capacity of 1 and submit  those operations that interact
 * with persistence layer.
 *
 * This operations don't need  to know about  the devices. Also they don't interact with the network
 */
public class PersistenceWorkQueue implements WorkQueue {
    /**
     * One thread runs all tasks that touch the shared persistence one after another.
     */
    private final ExecutorService executor;
    private final Persistence persistence;

    public PersistenceWorkQueue(Persistence persistence) {
        this.persistence = persistence;
        this.executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public <R, T> Future<R> submit(Operation<T> operation) {
        Operation.Type type = operation.getType();
        Future future;
        switch (type) {
            case INITIALIZE_PERSISTENCE:
                // Receives the whole model rather than its value, with no cast.
                future = this.executor.submit(new InitalizeSdkOperation(this.persistence, operation.getModel()));
                break;

            case APPEND_LOG_ENTRY:
                // Because of erasure the generic cast is unchecked, so a model of the wrong type
                // only fails once the task uses its value as a LogEntry.
                future = this.executor.submit(new AppendLogEntryOperation(this.persistence, (Operation.Model<LogEntry>)operation.getModel()));
                break;

            case CREATE_TEMP_LOGS_ENTRY:
                // Takes no model; any model on the request is ignored.
                future = this.executor.submit(new CreateTempLogsOperation(this.persistence));
                break;
            case APPEND_ISSUE:
                future = this.executor.submit(new AppendIssueOperation(this.persistence, (Operation.Model<Issue>)operation.getModel()));
                break;

            case CREATE_TEMP_ISSUE:
                future = this.executor.submit(new CreateTempIssueOperation(this.persistence));
                break;

            default:
                throw new RuntimeException("Unexpected operation type: " + type);
        }
        return future;
    }

    @Override
    public <R, T> Future<R> submit(Operation<T> operation, Device device) {
        // Storage tasks never take a device, so this overload rejects every call.
        throw new UnsupportedOperationException("This operation is not supported");
    }
}

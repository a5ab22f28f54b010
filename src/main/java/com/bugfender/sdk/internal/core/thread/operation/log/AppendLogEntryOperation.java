/*
 * Appends one log entry, taken from its operation model, to persistence under the LOG_ENTRY type,
 * and returns the flag persistence reports.
 */
package com.bugfender.sdk.internal.core.thread.operation.log;

import com.bugfender.sdk.internal.core.model.LogEntry;
import com.bugfender.sdk.internal.core.persistence.Persistence;
import com.bugfender.sdk.internal.core.thread.Operation;

import java.util.concurrent.Callable;

public class AppendLogEntryOperation implements Callable<Boolean>
{
    private final Persistence         persistence;
    private final Operation.Model<LogEntry> operationModel;

    public AppendLogEntryOperation(Persistence persistence, Operation.Model<LogEntry> operationModel)
    {
        this.persistence = persistence;
        this.operationModel = operationModel;
    }

    @Override
    public Boolean call() throws Exception
    {
        // This mirrors the issue append; only the Persistence.Type argument differs.
        return persistence.appendEntry(Persistence.Type.LOG_ENTRY, operationModel.getValue());
    }
}

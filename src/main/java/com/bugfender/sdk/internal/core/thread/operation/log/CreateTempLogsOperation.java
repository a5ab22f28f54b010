/*
 * Asks persistence to rename the LOG_ENTRY entries and returns whether that rename succeeded. It
 * is the log counterpart of the issue rename.
 */
package com.bugfender.sdk.internal.core.thread.operation.log;

import com.bugfender.sdk.internal.core.persistence.Persistence;

import java.util.concurrent.Callable;

public class CreateTempLogsOperation implements Callable<Boolean>
{
    private final Persistence persistence;

    public CreateTempLogsOperation(Persistence persistence)
    {
        this.persistence = persistence;
    }

    @Override
    public Boolean call() throws Exception
    {
        boolean result;
        result = persistence.rename(Persistence.Type.LOG_ENTRY);
        return result;
    }
}

/*
 * Asks persistence to rename the ISSUE entries and returns whether that rename succeeded.
 */
package com.bugfender.sdk.internal.core.thread.operation.issue;

import com.bugfender.sdk.internal.core.persistence.Persistence;

import java.util.concurrent.Callable;

public class CreateTempIssueOperation implements Callable<Boolean>
{
    private final Persistence persistence;

    public CreateTempIssueOperation(Persistence persistence)
    {
        this.persistence = persistence;
    }

    @Override
    public Boolean call() throws Exception
    {
        boolean result;
        result = persistence.rename(Persistence.Type.ISSUE);
        return result;
    }
}

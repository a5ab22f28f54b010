/*
 * Checks the stored data size against a cap when run as a Callable, and purges session information
 * once the cap is reached. The result is true when the data is under the cap; otherwise it is
 * whatever the purge reports.
 */
package com.bugfender.sdk.internal.core.thread.operation;

import com.bugfender.sdk.internal.core.persistence.Persistence;

import java.util.concurrent.Callable;

public class CheckMaxStorageSizeOperation implements Callable<Boolean>
{
    private final Persistence persistence;
    private final long        maxStorageSize;

    public CheckMaxStorageSizeOperation(Persistence persistence, long maxStorageSize)
    {
        this.persistence = persistence;
        this.maxStorageSize = maxStorageSize;
    }

    @Override
    public Boolean call() throws Exception
    {
        boolean result          = true;
        long    sizeOfThePersistence = persistence.getSize();
        if (isMaximumSizeReached(sizeOfThePersistence))
        {
            result = persistence.purgeSessionsInformation();
        }

        return result;
    }

    private boolean isMaximumSizeReached(long sizeOfThePersistence)
    {
        // The check is inclusive: with a cap of 1000, a size of exactly 1000 already triggers the
        // purge.
        return sizeOfThePersistence >= maxStorageSize;
    }
}

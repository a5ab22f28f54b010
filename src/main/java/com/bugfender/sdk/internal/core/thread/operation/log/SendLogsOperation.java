/*
 * Uploads the current session's log entries in one batch. It loads the session and its LOG_ENTRY
 * entries, and first registers the session when it has no positive id. After a successful batch
 * send it removes the temporary log entries and returns whether that removal succeeded.
 */
package com.bugfender.sdk.internal.core.thread.operation.log;

import com.bugfender.sdk.internal.core.error.exception.BFNetworkErrorException;
import com.bugfender.sdk.internal.core.model.LogEntry;
import com.bugfender.sdk.internal.core.model.Session;
import com.bugfender.sdk.internal.core.networking.Network;
import com.bugfender.sdk.internal.core.persistence.Persistence;

import java.util.List;
import java.util.concurrent.Callable;

public class SendLogsOperation implements Callable<Boolean>
{
    private final Persistence persistence;
    private final Network     network;

    public SendLogsOperation(Persistence persistence, Network network)
    {
        this.persistence = persistence;
        this.network = network;
    }

    @Override
    public Boolean call() throws Exception
    {
        Session        session        = persistence.getCurrentSession();
        List<LogEntry> logEntries     = persistence.getEntriesOfCurrentSession(Persistence.Type.LOG_ENTRY);
        boolean logsSent = true;

        if (session.getSessionId() <= 0)
        {
            try
            {
                long sessionId = network.sendSession(session);
                session.setSessionId(sessionId);
                persistence.updateSessionId(sessionId);
            } catch (BFNetworkErrorException e) {
                e.printStackTrace();
                // Without a server id the logs cannot be attached to a session, so a registration
                // error ends the operation with false and leaves all entries stored.
                return false;
            }
        }

        // An empty list sends nothing and the operation returns true, even when the session was
        // just registered.
        if (logEntries.size() > 0)
        {
            try
            {
                network.sendLogs(session.getSessionId(), logEntries);
                // This line runs only if sendLogs did not throw; only an exception from sendLogs
                // counts as a failure.
                logsSent = persistence.removeTempEntriesOfCurrentSession(Persistence.Type.LOG_ENTRY);
            }
            catch (BFNetworkErrorException e)
            {
                logsSent = false;
                e.printStackTrace();
            }
        }

        return logsSent;
    }
}

/*
 * Walks the sessions that persistence reports as old, sending each one's LOG_ENTRY and ISSUE
 * entries through two helpers that turn network errors into false. The overall result reflects
 * only the last session processed, and it is false when there are no old sessions. A registration
 * failure for any session skips all remaining sessions, because that exception is caught outside
 * the loop.
 */
package com.bugfender.sdk.internal.core.thread.operation.log;

import com.bugfender.sdk.internal.core.error.exception.BFNetworkErrorException;
import com.bugfender.sdk.internal.core.model.Application;
import com.bugfender.sdk.internal.core.model.Issue;
import com.bugfender.sdk.internal.core.model.LogEntry;
import com.bugfender.sdk.internal.core.model.Session;
import com.bugfender.sdk.internal.core.networking.Network;
import com.bugfender.sdk.internal.core.persistence.Persistence;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Processes sessions left from earlier runs. Each one is registered if needed, its logs and issues
 * are sent, and its local data is purged once both were sent.
 */
public class SendOldInformationOperation implements Callable<Boolean>
{
    private final        Network            network;
    private final Persistence persistence;
    private       String  applicationToken;

    public SendOldInformationOperation(Network network, Persistence persistence, String applicationToken)
    {
        this.network = network;
        this.persistence = persistence;
        this.applicationToken = applicationToken;
    }

    @Override
    public Boolean call() throws Exception
    {
        List<Session> oldSessions = persistence.getOldSessions();
        // The result stays false for an empty list. With sessions A then B, if A fails and B is
        // purged, the call still returns true, because each pass overwrites result.
        boolean       result      = false;

        try
        {
            for (Session oldSession : oldSessions)
            {
                List<LogEntry> logsOfSession   = persistence.getOldEntries(Persistence.Type.LOG_ENTRY, oldSession);
                List<Issue>    issuesOfSession = persistence.getOldEntries(Persistence.Type.ISSUE, oldSession);

                // The new id is set only on the in-memory session, whose data is purged below.
                if (oldSession.getSessionId() <= 0)
                {
                    long sessionId = network.sendSession(oldSession);
                    oldSession.setSessionId(sessionId);
                }

                boolean logsSent = processLogs(oldSession.getSessionId(), logsOfSession);
                boolean issuesSent = processIssues(oldSession.getSessionId(), issuesOfSession);
                // Issues are sent even when the logs failed, since both helpers run before this
                // check. The && short-circuits, so a purge is attempted only when both logs and
                // issues went out. The purge uses the local session id, not the server id.
                result = logsSent && issuesSent && persistence.purgeSessionInformation(oldSession.getLocalSessionId());
            }

        }
        catch (BFNetworkErrorException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends each issue after setting its session id and application token. The first network error
     * stops the loop and leaves the later issues unsent. An empty list counts as success.
     */
    private Boolean processIssues(long sessionId, List<Issue> issues)
    {
        Boolean result;
        if (issues.size() > 0)
        {
            try
            {
                for (Issue issue : issues)
                {
                    issue.setSessionId(sessionId);
                    issue.setApplication(new Application(applicationToken));
                    network.sendIssue(issue);
                }
                result = true;
            }
            catch (BFNetworkErrorException e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        else
        {
            result = true;
        }
        return result;
    }

    /**
     * Sends all logs in a single batch call. An empty list skips the network and counts as
     * success.
     */
    private Boolean processLogs(long sessionId, List<LogEntry> logsOfSession)
    {
        Boolean result;
        try
        {
            if (logsOfSession.size() > 0)
            {
                network.sendLogs(sessionId, logsOfSession);
            }
            result = Boolean.TRUE;
        }
        catch (BFNetworkErrorException e)
        {
            e.printStackTrace();
            result = Boolean.FALSE;
        }
        return result;
    }
}

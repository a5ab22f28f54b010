/*
 * Uploads the current session's issues. It loads the current session and its ISSUE entries, and
 * first registers the session with the server if it has no positive id yet. It then sends each
 * issue stamped with that id and the application token. The temporary ISSUE entries are removed
 * only when every send succeeded, so a failed batch stays stored.
 */
package com.bugfender.sdk.internal.core.thread.operation.issue;

import com.bugfender.sdk.internal.core.error.exception.BFNetworkErrorException;
import com.bugfender.sdk.internal.core.model.Application;
import com.bugfender.sdk.internal.core.model.Issue;
import com.bugfender.sdk.internal.core.model.Session;
import com.bugfender.sdk.internal.core.networking.Network;
import com.bugfender.sdk.internal.core.persistence.Persistence;

import java.util.List;
import java.util.concurrent.Callable;

public class SendIssuesOperation implements Callable<Boolean>
{
    private final Persistence persistence;
    private final Network     network;
    private final String      applicationToken;

    public SendIssuesOperation(Persistence persistence, Network network, String applicationToken)
    {
        this.persistence = persistence;
        this.network = network;
        this.applicationToken = applicationToken;
    }

    @Override
    public Boolean call() throws Exception
    {
        Session      session      = persistence.getCurrentSession();
        List<Issue>  issues       = persistence.getEntriesOfCurrentSession(Persistence.Type.ISSUE);

        boolean result = true;

        // An id of zero or below marks a session the server has not registered yet. A network
        // error raised during this registration is not caught here and escapes call().
        if (session.getSessionId() <= 0)
        {
            long sessiondId = network.sendSession(session);
            session.setSessionId(sessiondId);
            persistence.updateSessionId(sessiondId);
        }

        if (issues.size() > 0)
        {
            for (Issue issue : issues)
            {
                // The id is narrowed to int for the issue, so ids beyond the int range do not pass
                // through this cast unchanged.
                issue.setSessionId((int) session.getSessionId());
                issue.setApplication(new Application(applicationToken));

                try
                {
                    // The &= keeps result false once any send returns false, while the loop still
                    // tries every remaining issue.
                    result &= network.sendIssue(issue);
                }
                catch (BFNetworkErrorException e)
                {
                    result = false;
                    e.printStackTrace();
                }
            }

            // A single failure leaves every issue in place, including those that were already
            // sent.
            if (result) persistence.removeTempEntriesOfCurrentSession(Persistence.Type.ISSUE);
        }

        return result;
    }
}

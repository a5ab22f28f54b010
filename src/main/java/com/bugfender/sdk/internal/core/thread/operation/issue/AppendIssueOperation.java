/*
 * Appends one issue, taken from its operation model, to persistence under the ISSUE type, and
 * returns the flag persistence reports.
 */
package com.bugfender.sdk.internal.core.thread.operation.issue;

import com.bugfender.sdk.internal.core.model.Issue;
import com.bugfender.sdk.internal.core.persistence.Persistence;
import com.bugfender.sdk.internal.core.thread.Operation;

import java.util.concurrent.Callable;

public class AppendIssueOperation implements Callable<Boolean>
{
    private final        Persistence            persistence;
    private final Operation.Model<Issue> issueModel;

    public AppendIssueOperation(
            Persistence persistence,
            Operation.Model<Issue> issueModel)
    {
        this.persistence = persistence;
        this.issueModel = issueModel;
    }

    @Override
    public Boolean call() throws Exception
    {
        // The model value is read only when call() runs, not at construction, so whatever the
        // model holds at that moment is what gets stored.
        return persistence.appendEntry(Persistence.Type.ISSUE, issueModel.getValue());
    }
}

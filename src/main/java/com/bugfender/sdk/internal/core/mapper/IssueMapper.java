/*
 * Turns a core Issue into an IssueBody through IssueBody.createIssue, converting the issue's
 * Application with an ApplicationMapper.
 */
package com.bugfender.sdk.internal.core.mapper;

import com.bugfender.sdk.internal.core.model.Issue;
import com.bugfender.sdk.internal.core.networking.model.body.IssueBody;
import com.bugfender.sdk.internal.core.networking.model.body.SessionBody;

import java.util.List;

public class IssueMapper implements Mapper<Issue, IssueBody> {

    private ApplicationMapper applicationMapper;

    /**
     * No precondition is applied here, so the mapper must be supplied non-null before transform is
     * called.
     */
    public IssueMapper(ApplicationMapper applicationMapper) {
        this.applicationMapper = applicationMapper;
    }

    @Override
    public IssueBody transform(Issue input) {
        // The issue's application must be set before mapping, because ApplicationMapper reads its
        // key straight away.
        SessionBody.Application app = applicationMapper.transform(input.getApplication());
        return IssueBody.createIssue(input.getTitle(), input.getText(), input.getSessionId(), app);
    }

    @Override
    public List<IssueBody> transform(List<Issue> values) {
        throw new UnsupportedOperationException("List<Issue> not supported");
    }
}

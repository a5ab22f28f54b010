/*
 * Builds a SessionBody.ApplicationVersion from a core ApplicationVersion. The nested Application
 * goes to an injected ApplicationMapper, and the version name and code are copied as they are.
 */
package com.bugfender.sdk.internal.core.mapper;

import com.bugfender.sdk.internal.core.helper.Preconditions;
import com.bugfender.sdk.internal.core.model.ApplicationVersion;
import com.bugfender.sdk.internal.core.networking.model.body.SessionBody;

import java.util.List;

public class ApplicationVersionMapper implements Mapper<ApplicationVersion, SessionBody.ApplicationVersion> {

    private ApplicationMapper applicationMapper;

    public ApplicationVersionMapper(ApplicationMapper applicationMapper){
        // The mapper is checked at construction, so transform can call it without a check of its
        // own.
        Preconditions.checkNotNull(applicationMapper, "ApplicationMapper must be not null");
        this.applicationMapper = applicationMapper;
    }

    @Override
    public SessionBody.ApplicationVersion transform(ApplicationVersion input) {
        SessionBody.Application app = applicationMapper.transform(input.getApplication());
        // Arguments go in the order application, name, code, the same order as the core model's
        // constructor.
        return new SessionBody.ApplicationVersion(app, input.getVersionName(), input.getVersionCode());
    }

    @Override
    public List<SessionBody.ApplicationVersion> transform(List<ApplicationVersion> values) {
        // Only single-item mapping is supported here.
        throw new UnsupportedOperationException("List<ApplicationVersion> not supported");
    }
}

/*
 * Maps a core Application to the network-side SessionBody.Application by carrying over only its
 * key.
 */
package com.bugfender.sdk.internal.core.mapper;

import com.bugfender.sdk.internal.core.model.Application;
import com.bugfender.sdk.internal.core.networking.model.body.SessionBody;

import java.util.List;

public class ApplicationMapper implements Mapper<Application, SessionBody.Application> {

    @Override
    public SessionBody.Application transform(Application input) {
        return new SessionBody.Application(input.getKey());
    }

    @Override
    public List<SessionBody.Application> transform(List<Application> values) {
        // List mapping is refused outright, so callers must map one item at a time.
        throw new UnsupportedOperationException("transform(List<Application> values) not supported");
    }
}

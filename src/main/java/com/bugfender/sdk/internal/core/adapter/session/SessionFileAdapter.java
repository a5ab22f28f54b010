/*
 * Reads a whole file as one JSON session and parses it through the supplied session-string
 * adapter; only reading is supported.
 */
package com.bugfender.sdk.internal.core.adapter.session;

import com.bugfender.sdk.internal.core.adapter.Adapter;
import com.bugfender.sdk.internal.core.helper.Files;
import com.bugfender.sdk.internal.core.model.Session;

import java.io.File;
import java.io.IOException;

public class SessionFileAdapter implements Adapter<File, Session> {
    private Adapter<Session, String> sessionStringAdapter;

    public SessionFileAdapter(Adapter<Session, String> sessionStringAdapter) {
        this.sessionStringAdapter = sessionStringAdapter;
    }

    @Override
    public Session to(File to) {
        try {
            // Files.readFile joins lines with no separator, so multi-line JSON still parses, but
            // line breaks inside string values are lost.
            String sessionString = Files.readFile(to);
            return sessionStringAdapter.from(sessionString);
        } catch (IOException e) {
            // A missing or unreadable file yields null, so callers must check the result.
            return null;
        }
    }

    @Override
    public File from(Session from) {
        throw new UnsupportedOperationException("from(Session value) not supported");
    }
}

/*
 * Serializes a session to JSON and back with the injected Gson, using Session.class as the
 * declared type both ways; it fits SessionFileAdapter, which takes any Session-to-String adapter.
 */
package com.bugfender.sdk.internal.core.adapter.session;

import com.bugfender.sdk.internal.core.adapter.Adapter;
import com.bugfender.sdk.internal.core.model.Session;
import com.google.gson.Gson;

public class SessionStringAdapter implements Adapter<Session, String> {
    private Gson gson;

    public SessionStringAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String to(Session to) {
        return gson.toJson(to, Session.class);
    }

    @Override
    public Session from(String from) {
        return gson.fromJson(from, Session.class);
    }
}

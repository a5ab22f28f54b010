/*
 * Serializes a log entry to JSON and parses it back with the injected Gson; passing LogEntry.class
 * makes toJson use the declared type rather than the object's runtime class.
 */
package com.bugfender.sdk.internal.core.adapter.log;

import com.bugfender.sdk.internal.core.adapter.Adapter;
import com.bugfender.sdk.internal.core.model.LogEntry;
import com.google.gson.Gson;

public class LogStringAdapter implements Adapter<LogEntry, String> {
    private Gson gson;

    public LogStringAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String to(LogEntry to) {
        return gson.toJson(to, LogEntry.class);
    }

    @Override
    public LogEntry from(String from) {
        return gson.fromJson(from, LogEntry.class);
    }
}

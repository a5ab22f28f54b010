/*
 * Converts an issue to and from JSON text with the injected Gson: to() serializes, from() parses
 * one line of the format IssueFileAdapter reads.
 */
package com.bugfender.sdk.internal.core.adapter.issue;

import com.bugfender.sdk.internal.core.adapter.Adapter;
import com.bugfender.sdk.internal.core.model.Issue;
import com.google.gson.Gson;

public class IssueStringAdapter implements Adapter<Issue, String> {
    private final Gson gson;

    public IssueStringAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String to(Issue to) {
        return gson.toJson(to);
    }

    @Override
    public Issue from(String from) {
        return gson.fromJson(from, Issue.class);
    }
}

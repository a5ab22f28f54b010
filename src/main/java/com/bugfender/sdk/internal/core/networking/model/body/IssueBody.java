/*
 * Gson request body for reporting an issue, carrying a title, text, session id and application
 * under the keys title, text, session_id and app. It can only be built through createIssue, whose
 * private constructor runs the checks before assigning any field, so a null title, text or
 * application stops construction.
 */
package com.bugfender.sdk.internal.core.networking.model.body;

import com.bugfender.sdk.internal.core.helper.Preconditions;
import com.google.gson.annotations.SerializedName;

public class IssueBody {

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    /**
     * A primitive long, so it is always serialized as a number and can never be absent from the
     * JSON.
     */
    @SerializedName("session_id")
    private long sessionId;

    /**
     * Serialized as a nested object holding only the application key, the same shape used for app
     * inside SessionBody's app_version.
     */
    @SerializedName("app")
    private SessionBody.Application application;

    private IssueBody(String title, String text, long sessionId, SessionBody.Application application) {
        checkArguments(title, text, sessionId, application);
        this.title = title;
        this.text = text;
        this.sessionId = sessionId;
        this.application = application;
    }

    public static IssueBody createIssue(String title, String text, long sessionId, SessionBody.Application application) {
        return new IssueBody(title, text, sessionId, application);
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getSessionId() {
        return sessionId;
    }

    public SessionBody.Application getApplication() {
        return application;
    }

    private void checkArguments(String title, String text, long sessionId, SessionBody.Application application) {
        Preconditions.checkNotNull(title, "Title must be not null");
        Preconditions.checkNotNull(text, "Text must be not null");
        Preconditions.checkNotNull(sessionId, "Session id must be not null");
        Preconditions.checkNotNull(application, "Application must be no null");
    }
}

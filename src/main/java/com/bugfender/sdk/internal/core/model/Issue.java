/*
 * Mutable issue record holding a title, text, a numeric session id and an Application. It can be
 * built empty and filled by setters, or set in one constructor call, with no validation either
 * way.
 */
package com.bugfender.sdk.internal.core.model;

public class Issue {
    private String title;
    private String text;
    private long sessionId;
    private Application application;

    /**
     * Leaves sessionId at 0 and the other fields null until they are set; application must be set
     * before IssueMapper transforms it.
     */
    public Issue() {
    }

    public Issue(String title, String text, long sessionId, Application application) {
        this.title = title;
        this.text = text;
        this.sessionId = sessionId;
        this.application = application;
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

    public Application getApplication() {
        return application;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}

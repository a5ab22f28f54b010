/*
 * Stores log entries and issues per session, with Type choosing which kind of record a call reads,
 * appends, renames or removes. Other calls list or purge older sessions and report the total
 * stored size.
 */
package com.bugfender.sdk.internal.core.persistence;

import com.bugfender.sdk.internal.core.model.Session;

import java.util.List;

public interface Persistence {

    enum Type {
        LOG_ENTRY, ISSUE
    }

    void initialize(Session currentSession);

    void updateSessionId(long longSessionId);
    boolean rename(Type type);
    Session getCurrentSession();

    <T> List<T> getEntriesOfCurrentSession(Type type);
    <T> List<T> getOldEntries(Type type, Session currentSession);
    <T> boolean appendEntry(Type type, T log);
    boolean removeTempEntriesOfCurrentSession(Type type);

    List<Session> getOldSessions();

    boolean purgeSessionInformation(long oldSessionId);
    boolean purgeSessionsInformation();

    long getSize();

}

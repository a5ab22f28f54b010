/*
 * Stores each session's data on disk under the app-private "bugfender" directory, in one
 * "session-<localSessionId>" folder holding a session.json file plus "logs" and "issues"
 * subfolders. initialize must run before the other instance calls, because it creates those
 * folders, writes the session JSON and builds the two PersistenceObjectManager instances that the
 * Type-based methods dispatch to. Data from earlier sessions is read by building short-lived
 * managers over those sessions' folders, and the purge methods delete whole session folders.
 * getSize reports the byte total of everything under the root directory.
 */
package com.bugfender.sdk.internal.persistence;

import android.content.Context;

import com.bugfender.sdk.internal.core.adapter.Adapter;
import com.bugfender.sdk.internal.core.adapter.issue.IssueFileAdapter;
import com.bugfender.sdk.internal.core.adapter.issue.IssueStringAdapter;
import com.bugfender.sdk.internal.core.adapter.log.LogFileAdapter;
import com.bugfender.sdk.internal.core.adapter.log.LogStringAdapter;
import com.bugfender.sdk.internal.core.adapter.session.SessionFileAdapter;
import com.bugfender.sdk.internal.core.adapter.session.SessionStringAdapter;
import com.bugfender.sdk.internal.core.helper.Files;
import com.bugfender.sdk.internal.core.model.Issue;
import com.bugfender.sdk.internal.core.model.LogEntry;
import com.bugfender.sdk.internal.core.model.Session;
import com.bugfender.sdk.internal.core.persistence.Persistence;
import com.bugfender.sdk.internal.core.persistence.PersistenceObject;
import com.bugfender.sdk.internal.core.persistence.PersistenceObjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersistenceManager implements Persistence {


    /**
     * Used only to resolve the app-private "bugfender" directory through getDir.
     */
    private Context context;

    private SessionStringAdapter sessionParser;
    private Adapter<LogEntry, String> logParser;
    private Adapter<File, List<LogEntry>> logFileAdapter;

    private Adapter<Issue, String> issueStringAdapter;
    private Adapter<File, List<Issue>> issueFileAdapter;

    private SessionFileAdapter sessionFileAdapter;

    /**
     * Folder of the session passed to initialize; getOldSessions skips it so the live session is
     * never listed as old.
     */
    private File sessionFolder;
    private File currentLogFolder;
    private File currentIssueFolder;

    private PersistenceObject<LogEntry> persistenceLogEntry;
    private PersistenceObject<Issue> persistenceIssue;
    /**
     * Set by createSession during initialize, or lazily by getCurrentSession; updateSessionId
     * rewrites this file in place.
     */
    private File currentSessionFile;

    public static final String BUGFENDER_FOLDER_NAME = "bugfender";
    public static final String FOLDER_NAME_ISSUES = "issues";
    public static final String FOLDER_NAME_LOGS = "logs";
    public static final String SESSION_NAME_FILE_JSON = "session.json";


    /**
     * The argument order here (session adapters before log adapters) differs from
     * GeneralProvider.providePersistence, which reorders them when calling this constructor.
     */
    public PersistenceManager(Context context, SessionStringAdapter sessionParser, SessionFileAdapter sessionFileAdapter, LogStringAdapter logParser, LogFileAdapter logFileAdapter, IssueStringAdapter issueStringAdapter, IssueFileAdapter issueFileAdapter) {
        this.context = context;

        this.sessionParser = sessionParser;
        this.sessionFileAdapter = sessionFileAdapter;


        this.logParser = logParser;
        this.logFileAdapter = logFileAdapter;

        this.issueStringAdapter = issueStringAdapter;
        this.issueFileAdapter = issueFileAdapter;
    }


    @Override
    public void initialize(Session session) {
        // The session folder must exist first: File.mkdir is not recursive, so session.json and
        // the logs/issues subfolders depend on it.
        sessionFolder = createSessionFolder(session);
        createSession(session);
        // Log folder
        currentLogFolder = new File(sessionFolder, FOLDER_NAME_LOGS);
        // The mkdir result is ignored, so re-initializing an existing session reuses its folder
        // and files.
        currentLogFolder.mkdir();
        persistenceLogEntry = new PersistenceObjectManager<LogEntry>(logParser, logFileAdapter);
        persistenceLogEntry.initialize(currentLogFolder, FOLDER_NAME_LOGS);

        // Issue folder
        currentIssueFolder = new File(sessionFolder, FOLDER_NAME_ISSUES);
        currentIssueFolder.mkdir();
        persistenceIssue = new PersistenceObjectManager<Issue>(issueStringAdapter, issueFileAdapter);
        persistenceIssue.initialize(currentIssueFolder, FOLDER_NAME_ISSUES);
    }

    @Override
    public void updateSessionId(long sessionId) {
        Session session = getCurrentSession();
        session.setSessionId(sessionId);
        // Serializes the updated session and replaces the whole file content, keeping session.json
        // as a single JSON object.
        Files.printRemovingContent(currentSessionFile, sessionParser.to(session));
    }

    @Override
    public <T> boolean appendEntry(Type type, T object) {
        boolean result = false;
        // A Type without a case leaves result false, so nothing is written.
        switch (type) {
            case ISSUE:
                result = persistenceIssue.appendEntry(((Issue) object));
                break;
            case LOG_ENTRY:
                result = persistenceLogEntry.appendEntry((LogEntry) object);
                break;
        }
        return result;
    }

    @Override
    public boolean rename(Type type) {
        boolean result = false;
        switch (type) {
            case ISSUE:
                result = persistenceIssue.rename();
                break;
            case LOG_ENTRY:
                result = persistenceLogEntry.rename();
                break;
        }
        return result;
    }

    @Override
    public <T> List<T> getEntriesOfCurrentSession(Type type) {
        // The raw List is returned unchecked; the caller's T must match the Type (Issue for ISSUE,
        // LogEntry for LOG_ENTRY).
        List list = Collections.emptyList();
        switch (type) {
            case ISSUE:
                list = persistenceIssue.getEntriesReadOnly();
                break;
            case LOG_ENTRY:
                list = persistenceLogEntry.getEntriesReadOnly();
                break;
        }
        return list;
    }


    @Override
    public <T> List<T> getOldEntries(Type type, Session session) {
        List list = Collections.emptyList();
        // Finds the folder by the session's local id, for example local id 42 matches
        // "session-42".
        File sessionFolder = getSessionFolder(session);

        switch (type) {
            case ISSUE:
                File issueFolder = getFolderByQuery(sessionFolder, FOLDER_NAME_ISSUES);
                // A fresh manager is built over the old session's issue folder, so the current
                // session's managers are left untouched.
                PersistenceObject<Issue> oldIssuePersistence = new PersistenceObjectManager<>(issueStringAdapter, issueFileAdapter);
                oldIssuePersistence.initialize(issueFolder, FOLDER_NAME_ISSUES);

                list = oldIssuePersistence.getAllEntries();
                break;
            case LOG_ENTRY:
                File logFolder = getFolderByQuery(sessionFolder, FOLDER_NAME_LOGS);
                PersistenceObject<LogEntry> oldLogPersistence = new PersistenceObjectManager<>(logParser, logFileAdapter);
                oldLogPersistence.initialize(logFolder, FOLDER_NAME_LOGS);

                // getAllEntries is used here rather than the read-only view used for the current
                // session.
                list = oldLogPersistence.getAllEntries();
                break;
        }
        return list;
    }

    @Override
    public boolean removeTempEntriesOfCurrentSession(Type type) {
        boolean result = false;
        switch (type) {
            case ISSUE:
                result = persistenceIssue.deleteEntriesReadOnly();
                break;
            case LOG_ENTRY:
                result = persistenceLogEntry.deleteEntriesReadOnly();
                break;
        }
        return result;
    }

    @Override
    public boolean purgeSessionInformation(long time) {
        File sessionFolder = getSessionFolder(time);
        // Files.deleteAll runs on the folder before File.delete, because File.delete only removes
        // an empty directory.
        Files.deleteAll(sessionFolder);

        return sessionFolder.delete();
    }

    @Override
    public boolean purgeSessionsInformation() {
        List<Session> sessions = getOldSessions();
        boolean result = false;
        // Each old session is purged by its local id, and result keeps only the last outcome; with
        // no old sessions it stays false.
        for (Session session : sessions) {
            result = purgeSessionInformation(session.getLocalSessionId());
        }

        return result;
    }

    @Override
    public Session getCurrentSession() {
        // Before initialize both fields are null and this returns null; otherwise the file path is
        // rebuilt from sessionFolder.
        if (currentSessionFile == null) {
            if (sessionFolder == null) {
                return null;
            }
            currentSessionFile = new File(sessionFolder, SESSION_NAME_FILE_JSON);
        }

        return sessionFileAdapter.to(currentSessionFile);
    }

    @Override
    public List<Session> getOldSessions() {
        File folder = getBugfenderFolder();
        List<Session> sessions = new ArrayList<>();
        for (File subFolder : folder.listFiles()) {
            // Every subdirectory except the current session folder is scanned, and only a file
            // named session.json, in any letter case, is parsed.
            if (subFolder.isDirectory() && !subFolder.equals(sessionFolder)) {
                for (File sessionFile : subFolder.listFiles()) {
                    if (sessionFile.getName().equalsIgnoreCase(SESSION_NAME_FILE_JSON)) {
                        sessions.add(sessionFileAdapter.to(sessionFile));
                    }
                }
            }
        }
        return sessions;
    }

    @Override
    public long getSize() {
        File folder = getBugfenderFolder();
        return folderSize(folder);
    }

    /**
     * Sums file lengths recursively; for example, a folder holding a 100-byte file and a subfolder
     * with a 50-byte file gives 150.
     */
    private long folderSize(File fileToCheck) {
        long lenght = 0;
        if (!fileToCheck.isDirectory()) {
            lenght = fileToCheck.length();
        } else {
            for (File file : fileToCheck.listFiles()) {
                if (file.isFile()) {
                    lenght += file.length();
                } else {
                    lenght += folderSize(file);
                }
            }
        }
        return lenght;
    }

    private File getSessionFolder(long time) {
        // Scans only the direct children of the bugfender directory and stops at the first
        // directory named exactly "session-" plus the time; returns null when none matches.
        File[] listFile = context.getDir(BUGFENDER_FOLDER_NAME, Context.MODE_PRIVATE).listFiles();

        File currentSessionFolder = null;
        for (File file : listFile) {
            if (file.isDirectory() && file.getName().equals("session-" + time)) {
                currentSessionFolder = file;
                break;
            }
        }
        return currentSessionFolder;
    }

    /**
     * Returns the first subdirectory whose name contains the query, for example "logs", or null if
     * none does.
     */
    private File getFolderByQuery(File folder, String query) {
        File issueFolder = null;

        File[] listFile = folder.listFiles();
        for (File subFolder : listFile) {
            if (subFolder.isDirectory() && subFolder.getName().contains(query)) {
                issueFolder = subFolder;
                break;
            }
        }

        return issueFolder;
    }

    private File getSessionFolder(Session session) {
        return getSessionFolder(session.getLocalSessionId());
    }

    private File getBugfenderFolder() {
        return context.getDir(BUGFENDER_FOLDER_NAME, Context.MODE_PRIVATE);
    }

    private void createSession(Session session) {
        currentSessionFile = new File(sessionFolder, SESSION_NAME_FILE_JSON);
        String content = sessionParser.to(session);

        Files.print(currentSessionFile, content);
    }

    private File createSessionFolder(Session session) {
        // The folder name is built the same way getSessionFolder matches it, so created and
        // looked-up names stay in sync.
        String sessionFoldername = "session-" + session.getLocalSessionId();
        File bugfenderFolder = getBugfenderFolder();

        File sessionFolder = new File(bugfenderFolder, sessionFoldername);
        sessionFolder.mkdir();

        return sessionFolder;
    }


}

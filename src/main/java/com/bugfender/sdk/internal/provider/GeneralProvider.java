/*
 * Factory methods that build and wire the SDK's Android-side dependencies. Each Gson-based string
 * adapter is the input to the matching file adapter, and providePersistence takes all six adapters
 * to build the disk-backed PersistenceManager, so the string adapters must be created first. The
 * other methods build reachability, system information, RAM analysis and key-value helpers from a
 * Context. The class keeps no fields, so each call depends only on its arguments.
 */
package com.bugfender.sdk.internal.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.bugfender.sdk.internal.core.adapter.issue.IssueFileAdapter;
import com.bugfender.sdk.internal.core.adapter.issue.IssueStringAdapter;
import com.bugfender.sdk.internal.core.adapter.log.LogFileAdapter;
import com.bugfender.sdk.internal.core.adapter.log.LogStringAdapter;
import com.bugfender.sdk.internal.core.adapter.session.SessionFileAdapter;
import com.bugfender.sdk.internal.core.adapter.session.SessionStringAdapter;
import com.bugfender.sdk.internal.core.helper.information.SystemInformation;
import com.bugfender.sdk.internal.core.helper.reachability.Reachability;
import com.bugfender.sdk.internal.core.manager.DeviceKeyValueManager;
import com.bugfender.sdk.internal.core.manager.SharedPreferencesDeviceKeyValue;
import com.bugfender.sdk.internal.core.persistence.Persistence;
import com.bugfender.sdk.internal.helper.ReachabilityManager;
import com.bugfender.sdk.internal.helper.SystemInformationManager;
import com.bugfender.sdk.internal.helper.ram.RamAnalyzer;
import com.bugfender.sdk.internal.persistence.PersistenceManager;
import com.google.gson.Gson;

public class GeneralProvider {

    /**
     * Reorders the arguments into the constructor's order: session adapters first, then log, then
     * issue adapters.
     */
    public Persistence providePersistence(Context context, LogStringAdapter logStringAdapter, LogFileAdapter logFileAdapter, SessionStringAdapter sessionStringParser, SessionFileAdapter sessionFileParser, IssueStringAdapter issueStringParser, IssueFileAdapter issueFileParser) {
        return new PersistenceManager(context, sessionStringParser, sessionFileParser, logStringAdapter, logFileAdapter, issueStringParser, issueFileParser);
    }

    public SessionStringAdapter provideSessionParser(Gson gson) {
        return new SessionStringAdapter(gson);
    }

    /**
     * The file adapter wraps the given string adapter, so both parse sessions with the same Gson
     * setup.
     */
    public SessionFileAdapter provideSessionFileAdapter(SessionStringAdapter sessionStringAdapter) {
        return new SessionFileAdapter(sessionStringAdapter);
    }

    public LogStringAdapter provideLogStringParser(Gson gson) {
        return new LogStringAdapter(gson);
    }


    /**
     * Takes the log string adapter so that log files are parsed with the same format that was used
     * to write them.
     */
    public LogFileAdapter provideLogFileAdapter(LogStringAdapter logStringAdapter) {
        return new LogFileAdapter(logStringAdapter);
    }



    public IssueStringAdapter provideIssueStringAdapter(Gson gson) {
        return new IssueStringAdapter(gson);
    }

    /**
     * Issue files are read through the given string adapter, which matches the format used by
     * PersistenceManager when it appends issues.
     */
    public IssueFileAdapter provideIssueFileAdapter(IssueStringAdapter issueStringAdapter) {
        return new IssueFileAdapter(issueStringAdapter);
    }


    public Reachability provideReachability(Context context) {
        return new ReachabilityManager(context);
    }

    public SharedPreferences provideSharedPreferences(Context context) {
        // The preferences file name is fixed, so every caller gets the same app-private store for
        // a given Context.
        String SHARED_PREFERENCES_FILE = "bugfender.preferences";
        return context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The SharedPreferences argument is usually the store returned by provideSharedPreferences.
     */
    public SystemInformation provideSystemInformation(Context context, RamAnalyzer ramAnalyzer, SharedPreferences sharedPreferences) {
        return new SystemInformationManager(context, ramAnalyzer, sharedPreferences);
    }

    public RamAnalyzer provideRamAnalyzer(Context context) {
        return new RamAnalyzer(context);
    }

    public DeviceKeyValueManager<String> provideDeviceKeyValueManager(Context context) {
        return new SharedPreferencesDeviceKeyValue(context);
    }


}

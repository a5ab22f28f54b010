/*
 * A static facade over one LoggerManager. init builds the graph of collaborators, including the
 * Gson-backed string and file adapters, the mappers, the network data source, persistence, the
 * device key-value store, reachability and system information, and stores the result in a single
 * field. d, e and setDeviceString read that field once and forward to it.
 */
package com.bugfender.sdk;

import android.content.Context;

import com.bugfender.sdk.internal.core.LoggerManager;
import com.bugfender.sdk.internal.core.adapter.issue.IssueStringAdapter;
import com.bugfender.sdk.internal.core.adapter.log.LogStringAdapter;
import com.bugfender.sdk.internal.core.adapter.session.SessionStringAdapter;
import com.bugfender.sdk.internal.core.mapper.ApplicationMapper;
import com.bugfender.sdk.internal.core.model.KeyValuePair;
import com.bugfender.sdk.internal.core.networking.NetworkDataSource;
import com.bugfender.sdk.internal.core.networking.manager.GeneralApiManager;
import com.bugfender.sdk.internal.core.provider.GeneralCoreProvider;
import com.bugfender.sdk.internal.provider.GeneralProvider;
import com.google.gson.Gson;

/**
 * Static entry point. Calls made before init are dropped; init runs once per process.
 */
public class Bugfender {

    /**
     * Passed with appKey to the HTTP client factory, which is the only use of this value in this
     * class.
     */
    private static final int SDK_VERSION_CODE = 1;

    /**
     * volatile so that a manager published inside the synchronized init is seen by d, e and
     * setDeviceString, which read it without taking the lock.
     */
    private static volatile LoggerManager loggerManager;

    private Bugfender() {
    }

    public static synchronized void init(Context context, String appKey, boolean debug) {
        // Because this check runs under the class lock, concurrent or repeated calls build at most
        // one manager, and appKey and debug from any later call are ignored.
        if (loggerManager != null) {
            return;
        }
        // The collaborators keep the context for the life of the process.
        Context app = context.getApplicationContext();
        GeneralProvider gp = new GeneralProvider();
        GeneralCoreProvider cp = new GeneralCoreProvider();
        // One Gson instance feeds the session, log and issue adapters, so all three serialise with
        // the same configuration.
        Gson gson = cp.provideGson();
        SessionStringAdapter sessionStringAdapter = gp.provideSessionParser(gson);
        LogStringAdapter logStringAdapter = gp.provideLogStringParser(gson);
        IssueStringAdapter issueStringAdapter = gp.provideIssueStringAdapter(gson);
        // Shared by the application-version mapper and the issue mapper below.
        ApplicationMapper applicationMapper = cp.provideApplicationMapper();
        // The API manager is built from an OkHttp client keyed by appKey and the version code,
        // with debug passed through. The device mapper is asked for twice, once inside the session
        // mapper and once on its own.
        NetworkDataSource network = new NetworkDataSource(
                (GeneralApiManager) cp.provideBugfenderApiManager(cp.provideBugfenderOkHttpClient(appKey, SDK_VERSION_CODE), debug),
                cp.provideSessionMapper(cp.provideDeviceMapper(), cp.provideApplicationVersionMapper(applicationMapper)),
                cp.provideLogsMapper(), cp.provideIssueMapper(applicationMapper), cp.provideDeviceMapper());
        loggerManager = new LoggerManager(appKey,
                gp.providePersistence(app, logStringAdapter, gp.provideLogFileAdapter(logStringAdapter),
                        sessionStringAdapter, gp.provideSessionFileAdapter(sessionStringAdapter),
                        issueStringAdapter, gp.provideIssueFileAdapter(issueStringAdapter)),
                network,
                gp.provideDeviceKeyValueManager(app),
                gp.provideReachability(app),
                gp.provideSystemInformation(app, gp.provideRamAnalyzer(app), gp.provideSharedPreferences(app)));
    }

    /**
     * LoggerManager reads the caller from the stack two frames below its own d, so this calls it
     * directly.
     */
    public static void d(String tag, String text) {
        // Reading the volatile field once into a local means the null check and the call use the
        // same reference.
        LoggerManager manager = loggerManager;
        if (manager != null) {
            manager.d(tag, text);
        }
    }

    public static void e(String tag, String text) {
        LoggerManager manager = loggerManager;
        if (manager != null) {
            manager.e(tag, text);
        }
    }

    public static void setDeviceString(String key, String value) {
        LoggerManager manager = loggerManager;
        if (manager != null) {
            // The key and value are wrapped in a KeyValuePair; LoggerManager decides how it is
            // stored or sent.
            manager.setDeviceKeyValuePair(new KeyValuePair<>(key, value));
        }
    }
}

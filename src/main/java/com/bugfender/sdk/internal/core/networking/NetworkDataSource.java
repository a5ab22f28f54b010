/*
 * Implements Network over a Retrofit service. Each send method first maps its domain model into a
 * Gson-annotated request body, then makes one synchronous call on the BFApiService built by
 * GeneralApiManager. A RetrofitError from that call is turned into an ErrorCore by
 * ErrorRetrofitAdapter and rethrown inside BFNetworkErrorException, so callers handle a single
 * checked error type. The mappers, service and adapter are fixed at construction and shared by
 * every call.
 */
package com.bugfender.sdk.internal.core.networking;

import com.bugfender.sdk.internal.core.error.ErrorCore;
import com.bugfender.sdk.internal.core.error.adapter.ErrorAdapter;
import com.bugfender.sdk.internal.core.error.adapter.ErrorRetrofitAdapter;
import com.bugfender.sdk.internal.core.error.exception.BFNetworkErrorException;
import com.bugfender.sdk.internal.core.helper.Preconditions;
import com.bugfender.sdk.internal.core.mapper.DeviceMapper;
import com.bugfender.sdk.internal.core.mapper.IssueMapper;
import com.bugfender.sdk.internal.core.mapper.LogsMapper;
import com.bugfender.sdk.internal.core.mapper.SessionMapper;
import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.model.DeviceStatus;
import com.bugfender.sdk.internal.core.model.Issue;
import com.bugfender.sdk.internal.core.model.LogEntry;
import com.bugfender.sdk.internal.core.model.Session;
import com.bugfender.sdk.internal.core.networking.manager.GeneralApiManager;
import com.bugfender.sdk.internal.core.networking.model.body.DeviceStatusBody;
import com.bugfender.sdk.internal.core.networking.model.body.IssueBody;
import com.bugfender.sdk.internal.core.networking.model.body.KeyValueBody;
import com.bugfender.sdk.internal.core.networking.model.body.LogsBody;
import com.bugfender.sdk.internal.core.networking.model.body.SessionBody;
import com.bugfender.sdk.internal.core.networking.model.response.DeviceStatusResponse;
import com.bugfender.sdk.internal.core.networking.model.response.SessionResponse;
import com.bugfender.sdk.internal.core.networking.service.BFApiService;

import java.util.List;

import retrofit.RetrofitError;

/**
 * {@link Network} implementation that connect to Bugfender network
 */
public class NetworkDataSource implements Network {

    /**
     * Retrofit proxy created once in the constructor; its synchronous methods run the HTTP request
     * on the calling thread and return the parsed response.
     */
    private final BFApiService api;
    private final DeviceMapper deviceMapper;
    /**
     * Converts a RetrofitError into the SDK's ErrorCore so that network failures reach callers as
     * BFNetworkErrorException.
     */
    private final ErrorAdapter<RetrofitError> errorAdapter;
    private final IssueMapper issueMapper;
    private final LogsMapper logsMapper;
    private final SessionMapper sessionMapper;

    public NetworkDataSource(GeneralApiManager apiManager, SessionMapper sessionMapper, LogsMapper logsMapper,
            IssueMapper issueMapper, DeviceMapper deviceMapper) {
        // The checks run before any field is assigned, so a null API manager or session, logs or
        // issue mapper stops construction here rather than failing on the first send.
        checkArguments(apiManager, sessionMapper, logsMapper, issueMapper);
        this.deviceMapper = deviceMapper;
        this.issueMapper = issueMapper;
        this.logsMapper = logsMapper;
        this.sessionMapper = sessionMapper;
        // Created once here, so every send shares the same service instance and rest adapter
        // configuration.
        api = apiManager.createBugfenderApiService();
        errorAdapter = new ErrorRetrofitAdapter();
    }

    @Override
    public DeviceStatus sendDeviceStatus(String applicationToken, Device device)
            throws BFNetworkErrorException {
        // Mapping happens outside the try block, so an exception from the mapper or from
        // DeviceStatusBody.create's null checks propagates as-is instead of becoming a
        // BFNetworkErrorException; the same holds in every send method.
        SessionBody.Device deviceBody = deviceMapper.transform(device);
        DeviceStatusBody body = DeviceStatusBody.create(applicationToken, deviceBody);
        try {
            DeviceStatusResponse deviceStatusResponse = api.deviceStatus(body);
            // Only the logger flag and the Android entry of the latest SDK version are kept from
            // the response.
            return DeviceStatus.create(deviceStatusResponse.isLoggerEnable(),
                    deviceStatusResponse.getLatestSdkVersion().getAndroidVersion());
        } catch (RetrofitError e) {
            // Only RetrofitError is translated; any other runtime exception from the call passes
            // through unchanged.
            ErrorCore<?> errorCore = errorAdapter.of(e);
            throw new BFNetworkErrorException(errorCore);
        }
    }

    @Override
    public long sendSession(Session session) throws BFNetworkErrorException {
        SessionBody sessionBody = sessionMapper.transform(session);
        try {
            SessionResponse response = api.session(sessionBody);
            // The result is the id in the server's response, not a value taken from the Session
            // passed in.
            return response.getId();
        } catch (RetrofitError e) {
            ErrorCore<?> errorCore = errorAdapter.of(e);
            throw new BFNetworkErrorException(errorCore);
        }
    }

    @Override
    public boolean sendLogs(long sessionId, List<LogEntry> logEntries) throws BFNetworkErrorException {
        // The whole list goes out in one request; the session id is attached once at the LogsBody
        // level, not to each log.
        List<LogsBody.Log> logsBody = logsMapper.transform(logEntries);
        LogsBody body = LogsBody.create(sessionId, logsBody);
        try {
            api.logs(body);
            // The response is ignored, so true only means the call did not throw; failure is
            // reported by exception, never by returning false.
            return true;
        } catch (RetrofitError e) {
            ErrorCore<?> errorCore = errorAdapter.of(e);
            throw new BFNetworkErrorException(errorCore);
        }
    }

    @Override
    public boolean sendIssue(Issue issue) throws BFNetworkErrorException {
        IssueBody body = issueMapper.transform(issue);
        try {
            api.issue(body);
            // As in sendLogs, success returns true and failure surfaces only as an exception.
            return true;
        } catch (RetrofitError e) {
            ErrorCore<?> errorCore = errorAdapter.of(e);
            throw new BFNetworkErrorException(errorCore);
        }
    }

    @Override
    public boolean sendDeviceKeyValue(String applicationToken, String deviceToken, String key, String value)
            throws BFNetworkErrorException {
        // The four strings go straight into KeyValueBody with no mapping and no null checks; they
        // are sent under app_key, device_id, key and value.
        KeyValueBody body = KeyValueBody.create(applicationToken, deviceToken, key, value);
        try {
            api.deviceKeyValue(body);
            return true;
        } catch (RetrofitError e) {
            ErrorCore<?> errorCore = errorAdapter.of(e);
            throw new BFNetworkErrorException(errorCore);
        }
    }

    /**
     * Each null argument is rejected through Preconditions with its own message, which stops
     * construction.
     */
    private void checkArguments(GeneralApiManager apiManager, SessionMapper sessionMapper, LogsMapper logsMapper,
            IssueMapper issueMapper) {
        Preconditions.checkNotNull(apiManager, "BugfenderApiManager must be not null");
        Preconditions.checkNotNull(sessionMapper, "SessionManager must be not null");
        Preconditions.checkNotNull(logsMapper, "LogsMapper must be not null");
        Preconditions.checkNotNull(issueMapper, "IssueMapper must be not null");
    }
}

/*
 * Declares the outbound calls the SDK makes to its backend: reporting device status, opening a
 * session, uploading a batch of logs for a session, reporting an issue and storing one device
 * key-value pair. Every method may throw BFNetworkErrorException when the call fails.
 */
package com.bugfender.sdk.internal.core.networking;

import com.bugfender.sdk.internal.core.error.exception.BFNetworkErrorException;
import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.model.DeviceStatus;
import com.bugfender.sdk.internal.core.model.Issue;
import com.bugfender.sdk.internal.core.model.LogEntry;
import com.bugfender.sdk.internal.core.model.Session;

import java.util.List;

public interface Network {

    DeviceStatus sendDeviceStatus(String applicationToken, Device device) throws BFNetworkErrorException;

    long sendSession(Session session) throws BFNetworkErrorException;

    boolean sendLogs(long sessionId, List<LogEntry> logEntries) throws BFNetworkErrorException;

    boolean sendIssue(Issue issue) throws BFNetworkErrorException;

    boolean sendDeviceKeyValue(String applicationToken, String deviceToken, String key, String value) throws BFNetworkErrorException;
}

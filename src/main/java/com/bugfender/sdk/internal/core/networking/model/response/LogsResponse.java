package com.bugfender.sdk.internal.core.networking.model.response;

/**
 * The reply to a log batch; nothing in it is read.
 */
public class LogsResponse {
}

/*
 * Declares the Retrofit endpoints the SDK posts to. Each method sends its body object as the JSON
 * POST body to a path relative to the service's base address and returns the parsed reply. The
 * methods return plain types rather than taking callbacks, so under Retrofit 1 each call blocks
 * its thread until the reply arrives, and failures surface as thrown errors.
 */
package com.bugfender.sdk.internal.core.networking.service;

import com.bugfender.sdk.internal.core.networking.model.body.DeviceStatusBody;
import com.bugfender.sdk.internal.core.networking.model.body.IssueBody;
import com.bugfender.sdk.internal.core.networking.model.body.KeyValueBody;
import com.bugfender.sdk.internal.core.networking.model.body.LogsBody;
import com.bugfender.sdk.internal.core.networking.model.body.SessionBody;
import com.bugfender.sdk.internal.core.networking.model.response.DeviceStatusResponse;
import com.bugfender.sdk.internal.core.networking.model.response.IssueResponse;
import com.bugfender.sdk.internal.core.networking.model.response.KeyValueResponse;
import com.bugfender.sdk.internal.core.networking.model.response.LogsResponse;
import com.bugfender.sdk.internal.core.networking.model.response.SessionResponse;

import retrofit.http.Body;
import retrofit.http.POST;

public interface BFApiService {

    @POST("/device/keyvalue")
    KeyValueResponse deviceKeyValue(@Body KeyValueBody body);

    @POST("/app/device-status")
    DeviceStatusResponse deviceStatus(@Body DeviceStatusBody body);

    @POST("/issue")
    IssueResponse issue(@Body IssueBody body);

    /**
     * Sends a whole batch of log entries in one request and gets one reply back.
     */
    @POST("/log/batch")
    LogsResponse logs(@Body LogsBody body);

    @POST("/session")
    SessionResponse session( @Body SessionBody body);

}

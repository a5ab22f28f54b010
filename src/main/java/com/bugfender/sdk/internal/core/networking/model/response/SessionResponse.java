/*
 * Reply to a session request, whose public id field Gson sets from the JSON key id.
 */
package com.bugfender.sdk.internal.core.networking.model.response;

import com.google.gson.annotations.SerializedName;

public class SessionResponse {

    @SerializedName("id")
    public int id;

    public int getId() {
        return id;
    }
}

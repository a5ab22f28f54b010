/*
 * Reply to an issue upload, holding the numeric id that Gson reads from the JSON key id.
 */
package com.bugfender.sdk.internal.core.networking.model.response;

import com.google.gson.annotations.SerializedName;

public class IssueResponse {

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }

}

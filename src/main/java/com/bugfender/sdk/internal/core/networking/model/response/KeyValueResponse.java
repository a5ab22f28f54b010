/*
 * Key-value pair bound to an application key and a device id, which Gson maps to and from the JSON
 * keys app_key, device_id, key and value.
 */
package com.bugfender.sdk.internal.core.networking.model.response;

import com.google.gson.annotations.SerializedName;

public class KeyValueResponse {

    @SerializedName("app_key")
    private String applicationKey;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    /**
     * Builds the same shape directly in code, storing all four values as given, nulls included.
     */
    public KeyValueResponse(String applicationKey, String deviceId, String key, String value){
        this.applicationKey = applicationKey;
        this.deviceId = deviceId;
        this.key = key;
        this.value = value;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}

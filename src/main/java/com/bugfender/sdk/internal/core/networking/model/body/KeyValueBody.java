/*
 * Gson request body for storing one key-value pair on a device, sent under the JSON keys app_key,
 * device_id, key and value. It is built only through create and does no argument checks, so null
 * arguments are stored as they are.
 */
package com.bugfender.sdk.internal.core.networking.model.body;

import com.google.gson.annotations.SerializedName;

public class KeyValueBody {

    @SerializedName("app_key")
    private String applicationKey;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    private KeyValueBody(String applicationKey, String deviceId, String key,
            String value) {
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

    public static KeyValueBody create(String applicationKey, String deviceId, String key, String value) {
        return new KeyValueBody(applicationKey, deviceId, key, value);
    }
}

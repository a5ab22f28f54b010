/*
 * Request body for the device status call, serialized by Gson under the keys app_token and device.
 * Both values must be non-null; the factory and the constructor each run the check, so a null
 * fails with the Preconditions error before any body exists. The device is the same
 * SessionBody.Device type sent when a session opens.
 */
package com.bugfender.sdk.internal.core.networking.model.body;

import com.bugfender.sdk.internal.core.helper.Preconditions;
import com.google.gson.annotations.SerializedName;

public class DeviceStatusBody {

    @SerializedName("app_token")
    private String appToken;

    @SerializedName("device")
    private SessionBody.Device device;

    private DeviceStatusBody(String appToken, SessionBody.Device device) {
        checkArguments(appToken, device);
        this.appToken = appToken;
        this.device = device;
    }

    public static DeviceStatusBody create(String appToken, SessionBody.Device device) {
        checkArguments(appToken, device);
        return new DeviceStatusBody(appToken, device);
    }

    private static void checkArguments(String appToken, SessionBody.Device device) {
        Preconditions.checkNotNull(appToken, "App token must be not null");
        Preconditions.checkNotNull(device, "Device must be not null");
    }

    public String getAppToken() {
        return appToken;
    }

    public SessionBody.Device getDevice() {
        return device;
    }
}

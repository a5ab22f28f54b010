package com.bugfender.sdk.internal.core.model;

import com.bugfender.sdk.internal.core.helper.Preconditions;

/**
 * Describes a device by udid, name, type and an application token. All four values are checked
 * not-null through Preconditions at construction, and no setters exist afterwards.
 */
public class Device {
    private String udid;
    private String name;
    private String deviceType;
    /**
     * Kept on the model, but DeviceMapper does not copy it into SessionBody.Device.
     */
    private String applicationToken;

    public Device(String udid, String name, String deviceType, String applicationToken) {
        checkArguments(udid, name, deviceType, applicationToken);
        this.udid = udid;
        this.name = name;
        this.deviceType = deviceType;
        this.applicationToken = applicationToken;
    }

    /**
     * Same as the constructor, including all four not-null checks.
     */
    public static Device create(String udid, String name, String deviceType, String applicationToken) {
        return new Device(udid, name, deviceType, applicationToken);
    }

    public String getUdid() {
        return udid;
    }

    public String getName() {
        return name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getApplicationToken() {
        return applicationToken;
    }

    private void checkArguments(String udid, String name, String deviceType, String applicationToken){
        Preconditions.checkNotNull(udid, "UDID must be not null");
        Preconditions.checkNotNull(name, "Name must be not null");
        Preconditions.checkNotNull(deviceType, "Device type must be not null");
        Preconditions.checkNotNull(applicationToken, "Application token must be not null");
    }
}

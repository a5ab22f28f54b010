/*
 * Pairs a logger-enabled flag with a latest SDK version. The constructor is private, so instances
 * come only from create or from the EMPTY constant.
 */
package com.bugfender.sdk.internal.core.model;

public class DeviceStatus {
    private boolean isEnableLogger;
    private double latestSdkVersion;

    /**
     * Shared default with logging off and version 0.
     */
    public static final DeviceStatus EMPTY = new DeviceStatus(false, 0);

    private DeviceStatus(boolean isEnableLogger, double latestSdkVersion) {
        this.isEnableLogger = isEnableLogger;
        this.latestSdkVersion = latestSdkVersion;
    }

    public boolean isEnableLogger() {
        return isEnableLogger;
    }

    public double getLatestSdkVersion() {
        return latestSdkVersion;
    }

    /**
     * Each call allocates a new instance, even for values equal to EMPTY.
     */
    public static DeviceStatus create(boolean isEnableLogger, double latestSdkVersion) {
        return new DeviceStatus(isEnableLogger, latestSdkVersion);
    }
}

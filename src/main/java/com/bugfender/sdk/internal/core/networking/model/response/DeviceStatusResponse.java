/*
 * Holds the device-status reply that Gson fills from the JSON keys named in the annotations:
 * whether logging is enabled, and the newest SDK version number for each platform.
 */
package com.bugfender.sdk.internal.core.networking.model.response;

import com.google.gson.annotations.SerializedName;

public class DeviceStatusResponse {

    @SerializedName("logger_enabled")
    private boolean isLoggerEnable;

    @SerializedName("latest_sdk_version")
    private LatestSdkVersion latestSdkVersion;

    public boolean isLoggerEnable() {
        return isLoggerEnable;
    }

    public LatestSdkVersion getLatestSdkVersion() {
        return latestSdkVersion;
    }

    /**
     * Nested object under latest_sdk_version. If that key is absent the outer field stays null,
     * and an absent platform number reads as 0.
     */
    public class LatestSdkVersion {

        @SerializedName("android")
        private int androidVersion;

        @SerializedName("ios")
        private int iosVersion;


        public int getAndroidVersion() {
            return androidVersion;
        }

        public int getIosVersion() {
            return iosVersion;
        }

    }
}

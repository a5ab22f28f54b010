/*
 * Gson request body that opens a session, describing the device, app version, OS version,
 * language, time zone, RAM, battery level, orientation and SDK type. The nested
 * ApplicationVersion, Application and Device types check their arguments in their constructors,
 * while SessionBody and its Builder take every value as given. DeviceStatusBody reuses Device and
 * IssueBody reuses Application, so their JSON shapes are shared across requests. The Builder
 * collects values one by one and passes them to the twelve-argument constructor in build.
 */
package com.bugfender.sdk.internal.core.networking.model.body;

import com.bugfender.sdk.internal.core.helper.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SessionBody {

    /**
     * Serialized as a nested object with the keys app, build and version.
     */
    @SerializedName("app_version")
    private ApplicationVersion applicationVersion;

    /**
     * A float with no range check; whatever scale the caller uses is sent unchanged.
     */
    @SerializedName("battery_level")
    private float batteryLevel;

    @SerializedName("device")
    private Device device;

    /**
     * Free, used and total RAM are three independent values under ram_free, ram_used and
     * ram_total; nothing here checks that they add up.
     */
    @SerializedName("ram_free")
    private long freeRam;

    @SerializedName("language")
    private String language;

    @SerializedName("orientation")
    private int orientation;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("ram_used")
    private long ramUsed;

    @SerializedName("sdk_type")
    private String sdkType;

    /**
     * Its JSON form follows the date format of the Gson instance used for the request.
     */
    @SerializedName("time")
    private Date time;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("ram_total")
    private long totalRam;

    /**
     * Parameter order differs from field and JSON key order: freeRam comes before time and
     * totalRam before ramUsed, matching what Builder.build passes, so direct callers must follow
     * it exactly.
     */
    public SessionBody(Device device, ApplicationVersion applicationVersion, float batteryLevel, long freeRam,
            Date time,
            String osVersion, String language, String timezone, long totalRam, long ramUsed, int orientation,
            String sdkType) {
        this.device = device;
        this.applicationVersion = applicationVersion;
        this.batteryLevel = batteryLevel;
        this.freeRam = freeRam;
        this.time = time;
        this.osVersion = osVersion;
        this.language = language;
        this.timezone = timezone;
        this.totalRam = totalRam;
        this.ramUsed = ramUsed;
        this.orientation = orientation;
        this.sdkType = sdkType;
    }

    public Device getDevice() {
        return device;
    }

    public ApplicationVersion getApplicationVersion() {
        return applicationVersion;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public long getFreeRam() {
        return freeRam;
    }

    public Date getTime() {
        return time;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimezone() {
        return timezone;
    }

    public long getTotalRam() {
        return totalRam;
    }

    public long getRamUsed() {
        return ramUsed;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getSdkType() {
        return sdkType;
    }

    /**
     * Pairs the application with its version; the constructor takes versionName before
     * versionCode, while JSON sends the code under build and the name under version.
     */
    public static class ApplicationVersion {

        @SerializedName("app")
        private Application application;

        @SerializedName("build")
        private String versionCode;

        @SerializedName("version")
        private String versionName;

        /**
         * The application and version name must be non-null; the check runs before any field is
         * set.
         */
        public ApplicationVersion(Application application, String versionName, String versionCode) {
            checkArguments(application, versionName, versionCode);
            this.versionCode = versionCode;
            this.application = application;
            this.versionName = versionName;
        }

        public Application getApplication() {
            return application;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionCode() {
            return versionCode;
        }

        private void checkArguments(Application application, String versionName, String versionCode) {
            Preconditions.checkNotNull(application, "Application must be not null");
            Preconditions.checkNotNull(versionName, "Version name must be not null");
        }
    }

    /**
     * Wraps the application key as {"key": ...}; it is used inside ApplicationVersion and directly
     * as IssueBody's app field.
     */
    public static class Application {

        @SerializedName("key")
        private String key;

        public Application(String key) {
            checkArguments(key);
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        private void checkArguments(String key) {
            Preconditions.checkNotNull(key, "Key must be not null");
        }
    }

    public static class Device {

        @SerializedName("device_type")
        private String deviceType;

        @SerializedName("name")
        private String name;

        @SerializedName("udid")
        private String udid;

        /**
         * Arguments come in the order udid, name, deviceType, unlike the field order; all three
         * are Strings, so swapping them would still compile. Each must be non-null.
         */
        public Device(String udid, String name, String deviceType) {
            checkArguments(udid, name, deviceType);
            this.udid = udid;
            this.name = name;
            this.deviceType = deviceType;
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

        private void checkArguments(String udid, String name, String deviceType) {
            Preconditions.checkNotNull(udid, "UDID must be not null");
            Preconditions.checkNotNull(name, "Name must be not null");
            Preconditions.checkNotNull(deviceType, "Device type must be not null");
        }
    }

    /**
     * Fields start at Java defaults, 0 for numbers and null for objects, so anything not set is
     * sent as zero or null. build applies no checks, and one builder can produce several bodies.
     */
    public static class Builder {

        private ApplicationVersion applicationVersion;
        private float batteryLevel;
        private Device device;
        private long freeRam;
        private String language;
        private int orientation;
        private String osVersion;
        private long ramUsed;
        private String sdkType;
        private Date time;
        private String timezone;
        private long totalRam;

        public Builder() {

        }

        public Builder setDevice(Device device) {
            this.device = device;
            return this;
        }

        public Builder setApplicationVersion(ApplicationVersion applicationVersion) {
            this.applicationVersion = applicationVersion;
            return this;
        }

        public Builder setBatteryLevel(float batteryLevel) {
            this.batteryLevel = batteryLevel;
            return this;
        }

        public Builder setFreeRam(long freeRam) {
            this.freeRam = freeRam;
            return this;
        }

        public Builder setTime(Date time) {
            this.time = time;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setTimezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public Builder setTotalRam(long totalRam) {
            this.totalRam = totalRam;
            return this;
        }

        public Builder setRamUsed(long ramUsed) {
            this.ramUsed = ramUsed;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setSdkType(String sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        /**
         * Example: new Builder().setOsVersion("13").build() yields a body with null device and app
         * version, battery level 0.0 and all RAM values 0.
         */
        public SessionBody build() {
            return new SessionBody(device, applicationVersion, batteryLevel, freeRam, time, osVersion, language,
                    timezone, totalRam, ramUsed, orientation, sdkType);
        }
    }
}

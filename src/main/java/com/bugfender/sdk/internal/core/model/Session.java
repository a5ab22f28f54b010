/*
 * Snapshot of a session: device, application version, battery, three RAM figures, clock time, OS,
 * language, time zone, orientation and SDK type, plus a local id and a session id. Fields are
 * fixed at construction except sessionId, which setSessionId can change later. The nested Builder
 * collects the same fourteen values and hands them to the constructor in its parameter order.
 * SessionMapper reads most getters to fill the request body but ignores both ids.
 */
package com.bugfender.sdk.internal.core.model;

import java.util.Date;

public class Session {
    private Device device;
    private ApplicationVersion applicationVersion;
    /**
     * Stored as given; no range is enforced here.
     */
    private float batteryLevel;
    /**
     * freeRam, totalRam and ramUsed are stored independently, and nothing checks that they add up.
     */
    private long freeRam;
    private Date time;
    private String osVersion;
    private String language;
    private String timezone;
    private long totalRam;
    private long ramUsed;
    /**
     * A plain int copied straight to SessionBody, with no mapping to named values here.
     */
    private int orientation;
    private String sdkType;
    /**
     * The local id and sessionId are separate values, and only sessionId has a setter.
     */
    private long localSessionId;
    private long sessionId;

    /**
     * No argument is checked, unlike in Device and ApplicationVersion, so nulls are stored as
     * given.
     */
    public Session(Device device, ApplicationVersion applicationVersion, float batteryLevel, long freeRam, Date time,
                   String osVersion, String language, String timezone, long totalRam, long ramUsed, int orientation,
                   String sdkType, long localSessionId, long sessionId) {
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
        this.localSessionId = localSessionId;
        this.sessionId = sessionId;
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

    public long getLocalSessionId() {
        return localSessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * The only mutator, letting sessionId be assigned after the object exists.
     */
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Unset fields keep Java defaults: null for objects and 0 for numbers. A Session built with
     * only setDevice therefore has battery 0.0f, sessionId 0 and a null time.
     */
    public static class Builder {
        private Device device;
        private ApplicationVersion applicationVersion;
        private float batteryLevel;
        private long freeRam;
        private Date time;
        private String osVersion;
        private String language;
        private String timezone;
        private long totalRam;
        private long ramUsed;
        private int orientation;
        private String sdkType;
        private long localSessionId;
        private long sessionId;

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

        public Builder setLocalSessionId(long localSessionId) {
            this.localSessionId = localSessionId;
            return this;
        }

        public Builder setSessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Fields go to the constructor positionally. Adding a field means updating the constructor
         * signature and this call in the same order, because neighbours share types (totalRam and
         * ramUsed are both long), so a swap would still compile.
         */
        public Session build() {
            return new Session(device, applicationVersion, batteryLevel, freeRam, time, osVersion, language,
                               timezone, totalRam, ramUsed, orientation, sdkType, localSessionId, sessionId);
        }
    }
}

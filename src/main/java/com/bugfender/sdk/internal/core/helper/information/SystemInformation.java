/*
 * Contract that supplies facts about the app and device: application version name and code, RAM
 * figures, device identity, OS version, battery level, orientation, SDK type, time zone and
 * language.
 */
package com.bugfender.sdk.internal.core.helper.information;

public interface SystemInformation {

    @Deprecated
    String getApplicationVersion();

    String getApplicationVersionName();

    String getApplicationVersionCode();

    long getFreeRam();

    long getUsedRam();

    long getTotalRam();

    String getDeviceType();

    String getDeviceName();

    String getDeviceId();

    String getOsVersion();

    float getBatteryLevel();

    int getDeviceOrientation();

    String getSdkType();

    String getDeviceTimeZone();

    String getDeviceLanguage();
}

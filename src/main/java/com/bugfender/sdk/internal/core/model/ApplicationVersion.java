/*
 * Pairs an Application with a version name and a version code, both strings. The constructor and
 * the create factory both go through checkArguments, which runs a not-null precondition on all
 * three values before any field is assigned. No setters exist.
 */
package com.bugfender.sdk.internal.core.model;

import com.bugfender.sdk.internal.core.helper.Preconditions;

public class ApplicationVersion {
    private Application application;
    private String versionName;
    /**
     * The version code is held as a String, not a number, and ApplicationVersionMapper passes it
     * through unchanged.
     */
    private String versionCode;

    public ApplicationVersion(Application application, String versionName, String versionCode) {
        checkArguments(application, versionName, versionCode);
        this.application = application;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public static ApplicationVersion create(Application application, String versionName, String versionCode) {
        return new ApplicationVersion(application, versionName, versionCode);
    }

    public Application getApplication() {
        return application;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    private void checkArguments(Application application, String versionName, String versionCode) {
        Preconditions.checkNotNull(application, "Application must be not null");
        Preconditions.checkNotNull(versionName, "Version name must be not null");
        Preconditions.checkNotNull(versionCode, "Version code must be not null");
    }
}

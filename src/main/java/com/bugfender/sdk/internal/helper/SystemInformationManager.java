/*
 * Gathers application, device and memory facts from the Android Context, Build constants, the
 * default locale and time zone, and a RamAnalyzer. Package lookups fall back to fixed values when
 * the package is not found, and battery reads fall back to 0.5. The device id is created once and
 * kept in the given SharedPreferences, so later calls return the same value.
 */
package com.bugfender.sdk.internal.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;

import com.bugfender.sdk.internal.core.helper.Preconditions;
import com.bugfender.sdk.internal.core.helper.information.SystemInformation;
import com.bugfender.sdk.internal.helper.ram.RamAnalyzer;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class SystemInformationManager implements SystemInformation {

    /**
     * Preference key under which the generated device id persists across calls and restarts.
     */
    private static final String BG_DEVICE_ID_KEY = "bg_device_id";

    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final RamAnalyzer ramAnalyzer;

    public SystemInformationManager(Context context, RamAnalyzer ramAnalyzer, SharedPreferences sharedPreferences) {
        // Only the context is checked; a null preferences or analyzer surfaces later as a
        // NullPointerException from getDeviceId or a RAM getter.
        Preconditions.checkNotNull(context, "Context must be not null");

        this.sharedPreferences = sharedPreferences;
        this.ramAnalyzer = ramAnalyzer;
        this.context = context;
    }

    @Override
    @Deprecated
    public String getApplicationVersion() {
        String baseVersion = "0.3-SNAPSHOT";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Joins name and code with a dot, so name 1.2 and code 7 give 1.2.7.
            return info.versionName + "." + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return baseVersion;
        }
    }

    @Override
    public String getApplicationVersionName() {

        String baseVersion = "0.3-SNAPSHOT"; // default version name
        String versionName;

        try {
            // String.valueOf turns a null versionName into the text null rather than returning
            // null.
            versionName = String.valueOf(getPackageInfo().versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionName = String.valueOf(baseVersion);
        }

        return versionName;
    }

    @Override
    public String getApplicationVersionCode() {

        int baseVersion = 20160502; // default version code
        String versionCode;

        try {
            // versionCode is an int, so this yields its decimal text.
            versionCode = String.valueOf(getPackageInfo().versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = String.valueOf(baseVersion);
        }

        return versionCode;
    }

    @Override
    public float getBatteryLevel() {
        float defaultBattery = 0.5f;

        // Registering a null receiver for the sticky battery broadcast returns the last such
        // intent without subscribing, or null if none exists.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // A missing extra reads as -1, and either one missing falls back to the default.
            if (level != -1 && scale != -1) {
                // Returns a fraction from 0 to 1, not a percentage: level 45 on scale 100 gives
                // 0.45.
                return level / (float) scale;
            } else {
                return defaultBattery;
            }
        } else {
            return defaultBattery;
        }
    }

    @Override
    public String getDeviceId() {
        String uuid = this.sharedPreferences.getString(BG_DEVICE_ID_KEY, null);
        // The first call generates a random UUID and saves it; commit writes synchronously, so the
        // id is stored before it is returned.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();

            SharedPreferences.Editor editor = this.sharedPreferences.edit();
            editor.putString(BG_DEVICE_ID_KEY, uuid);
            editor.commit();
        }

        return uuid;
    }

    @Override
    public String getDeviceName() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getDeviceType() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    @Override
    public int getDeviceOrientation() {
        // Returns a Configuration orientation constant, not an angle.
        return context.getResources().getConfiguration().orientation;
    }

    @Override
    public String getDeviceTimeZone() {
        // false asks for the standard-time name even while daylight time is in effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    @Override
    public long getFreeRam() {
        // Values come from whichever strategy the analyzer picked; used and free RAM reflect its
        // last ratio calculation.
        return ramAnalyzer.getFreeRAM();
    }

    @Override
    public long getUsedRam() {
        return ramAnalyzer.getUsedRam();
    }

    @Override
    public long getTotalRam() {
        return ramAnalyzer.getTotalRAM();
    }

    @Override
    public String getSdkType() {
        return "Android";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        return manager.getPackageInfo(context.getPackageName(), 0);
    }
}

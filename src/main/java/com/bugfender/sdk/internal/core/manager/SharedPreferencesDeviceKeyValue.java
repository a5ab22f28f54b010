/*
 * Implements DeviceKeyValueManager over one private preferences file. Every write and remove
 * commits synchronously and returns whether the commit succeeded. The getters return fixed
 * defaults (null, false, 0, 0f) for absent keys, so a stored default cannot be told apart from a
 * missing key.
 */
package com.bugfender.sdk.internal.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Device key-values in their own preferences file: every stored key is uploaded and then removed,
 * so nothing else may live in this file.
 */
public class SharedPreferencesDeviceKeyValue implements DeviceKeyValueManager<String> {

    private static final String SHARED_PREFERENCES_FILE = "bugfender.device.keyvalue";

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesDeviceKeyValue(Context context) {
        // The file name is a constant, so every instance reads and writes the same store.
        this.sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public boolean remove(String keyToContains) {
        // Despite the parameter name, this removes only the exact key. commit blocks the calling
        // thread until the write finishes.
        return sharedPreferences.edit().remove(keyToContains).commit();
    }

    /**
     * Removes every key that contains the given text.
     */
    @Override
    public boolean removeAll(String keyToContains) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removals are queued on one editor while the stored keys are scanned, and all are written
        // in a single commit. For example, with the text "os", the keys "device.os" and
        // "os_version" go while "model" stays.
        for (String key : sharedPreferences.getAll().keySet()) {
            if (key.contains(keyToContains)) {
                editor.remove(key);
            }
        }
        return editor.commit();
    }

    @Override
    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    @Override
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    @Override
    public Integer getInteger(String key) {
        // Android's getInt throws ClassCastException if the key holds a non-int value.
        return sharedPreferences.getInt(key, 0);
    }

    @Override
    public Float getFloat(String key) {
        return sharedPreferences.getFloat(key, 0f);
    }

    @Override
    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

    @Override
    public boolean put(String key, String value) {
        return sharedPreferences.edit().putString(key, value).commit();
    }

    @Override
    public boolean put(String key, Boolean value) {
        return sharedPreferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public boolean put(String key, Integer value) {
        // A null Integer is unboxed here and throws NullPointerException, as do the Boolean and
        // Float overloads.
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    @Override
    public boolean put(String key, Float value) {
        return sharedPreferences.edit().putFloat(key, value).commit();
    }
}

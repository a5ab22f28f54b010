/*
 * Generic key-value store keyed by K, with typed getters and puts for String, Boolean, Integer and
 * Float; the remove methods take a String, not K.
 */
package com.bugfender.sdk.internal.core.manager;

import java.util.Map;

public interface DeviceKeyValueManager<K> {
    boolean remove(String keyToContains);

    boolean removeAll(String keyToContains);

    String getString(K key);

    boolean getBoolean(K key);

    Integer getInteger(K key);

    Float getFloat(K key);

    Map<String, ?> getAll();

    boolean put(K key, String value);

    boolean put(K key, Boolean value);

    boolean put(K key, Integer value);

    boolean put(K key, Float value);
}

/*
 * Holds a single application key, checked not-null through Preconditions whether it is built by
 * the constructor or by create; there is no setter.
 */
package com.bugfender.sdk.internal.core.model;

import com.bugfender.sdk.internal.core.helper.Preconditions;

public class Application {
    private String key;

    public Application(String key) {
        checkArguments(key);
        this.key = key;
    }

    public static Application create(String key) {
        return new Application(key);
    }

    public String getKey() {
        return key;
    }

    private void checkArguments(String key){
        Preconditions.checkNotNull(key, "Key must be not null");
    }
}

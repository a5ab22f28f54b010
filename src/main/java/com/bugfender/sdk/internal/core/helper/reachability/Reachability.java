/*
 * Single yes-or-no query, isReachable, whose meaning each implementation defines.
 */
package com.bugfender.sdk.internal.core.helper.reachability;

public interface Reachability {
    boolean isReachable();
}

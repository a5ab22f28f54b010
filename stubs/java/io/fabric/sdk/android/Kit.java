// Stand-in for Fabric's kit type (io.fabric.sdk.android.Kit), which no registry serves: the type that
// Fabric.with accepts, here with no members.
package io.fabric.sdk.android;

public abstract class Kit {
}

// Stand-in for the Fabric SDK: crash reporting is not rebuilt here; kits are accepted and nothing is reported.
// Kit: what Fabric.with accepts.
package io.fabric.sdk.android;

public abstract class Kit {
}

// Stand-in for a Fabric kit (Fabric's crash-reporting SDK): what Fabric.with is given.
package io.fabric.sdk.android;

public abstract class Kit {
}

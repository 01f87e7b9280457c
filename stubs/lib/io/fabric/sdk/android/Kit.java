// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK): the base type of the kits handed to Fabric.with.
package io.fabric.sdk.android;

/**
 * Declares none of the real Kit's abstract methods.
 */
public abstract class Kit {
}

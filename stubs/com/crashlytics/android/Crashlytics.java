/*
 * Stand-in for the Crashlytics kit of Fabric: Fabric is not served by the package registry, and a
 * crash report service is not rebuilt here. Fabric.with starts it.
 */
package com.crashlytics.android;

public class Crashlytics {
}

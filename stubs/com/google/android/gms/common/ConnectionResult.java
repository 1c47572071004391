/*
 * Stand-in for Google Play services' ConnectionResult: the Cast and Play services packages cannot
 * run here (see GoogleApiClient). The stand-in connection never fails, so none is made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}

/*
 * Stand-in for Google Play services' Api: the Cast and Play services packages cannot run here
 * (see GoogleApiClient). It names one API a client is built with; O is the type of its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}

/*
 * Stand-in for Google Play services' ConnectionResult: the Cast and Play services packages cannot
 * run here (see GoogleApiClient). It carries the error code of a failed connection.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}

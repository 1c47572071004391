/*
 * Stand-in for Google Play services' PendingResult: a result that its callback receives from the
 * main looper, as a service's answer would arrive.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R extends Result> {

	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(mResult);
			}
		});
	}
}

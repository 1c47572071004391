/*
 * Stand-in for Google Play services' GoogleApiClient: the served Play services packages need the
 * Play services app of a real device, which is not rebuilt here. The connection to the stand-in
 * service always succeeds: connect() reports onConnected from the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
	}

	private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

	private final Map<Api<?>, Object> mApiOptions;
	private final List<ConnectionCallbacks> mCallbacks;
	private int mState = DISCONNECTED;

	private GoogleApiClient(Map<Api<?>, Object> apiOptions, List<ConnectionCallbacks> callbacks) {
		mApiOptions = apiOptions;
		mCallbacks = callbacks;
	}

	public void connect() {
		mState = CONNECTING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mState == CONNECTING) {
					mState = CONNECTED;
					for (ConnectionCallbacks callbacks : mCallbacks) {
						callbacks.onConnected(null);
					}
				}
			}
		});
	}

	public void disconnect() {
		mState = DISCONNECTED;
	}

	public boolean isConnected() {
		return mState == CONNECTED;
	}

	public boolean isConnecting() {
		return mState == CONNECTING;
	}

	/** The options the client was built with for that API. */
	@SuppressWarnings("unchecked")
	public <O> O getApiOptions(Api<O> api) {
		return (O) mApiOptions.get(api);
	}

	public static final class Builder {
		private final Map<Api<?>, Object> mApiOptions = new HashMap<Api<?>, Object>();
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
		}

		public <O> Builder addApi(Api<O> api, O options) {
			mApiOptions.put(api, options);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		/** The stand-in connection never fails, so the listener is never told. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mApiOptions, mCallbacks);
		}
	}
}

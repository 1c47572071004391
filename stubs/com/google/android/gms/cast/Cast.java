/*
 * Stand-in for Google Play services' Cast API: the served Cast packages need the Play services
 * app and a real cast device, which are not rebuilt here. Calls go to the stand-in receiver on the
 * CastDevice that the client's CastOptions name. While the client is connected, a launch starts a
 * new session of the named app and a message is delivered to the receiver, which logs it; when it
 * is not connected, both answer failure. Results arrive from the main looper.
 */
package com.google.android.gms.cast;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.UUID;

public final class Cast {

	public static final String EXTRA_APP_NO_LONGER_RUNNING = "com.google.android.gms.cast.EXTRA_APP_NO_LONGER_RUNNING";

	public static final Api<CastOptions> API = new Api<CastOptions>();

	public static final CastApi CastApi = new CastApi();

	public static abstract class Listener {
		public void onApplicationDisconnected(int statusCode) {
		}
	}

	public interface MessageReceivedCallback {
		void onMessageReceived(CastDevice castDevice, String namespace, String message);
	}

	public interface ApplicationConnectionResult extends Result {
		ApplicationMetadata getApplicationMetadata();

		String getApplicationStatus();

		String getSessionId();

		boolean getWasLaunched();
	}

	public static final class CastOptions {
		final CastDevice mCastDevice;

		private CastOptions(CastDevice castDevice) {
			mCastDevice = castDevice;
		}

		/**
		 * The listener is dropped in this stub, so it never hears of a disconnect, unlike the Cast
		 * API, which reports to the listener passed here.
		 */
		public static Builder builder(CastDevice castDevice, Listener listener) {
			return new Builder(castDevice);
		}

		public static final class Builder {
			private final CastDevice mCastDevice;

			private Builder(CastDevice castDevice) {
				mCastDevice = castDevice;
			}

			public CastOptions build() {
				return new CastOptions(mCastDevice);
			}
		}
	}

	public static final class CastApi {

		private static CastDevice device(GoogleApiClient client) {
			return client.getApiOptions(API).mCastDevice;
		}

		public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
				String applicationId, boolean relaunchIfRunning) {
			CastDevice device = device(client);
			if (!client.isConnected()) {
				return new PendingResult<ApplicationConnectionResult>(new AppConnectionResult(Status.ERROR, null, null, false));
			}
			boolean launch = relaunchIfRunning || !applicationId.equals(device.mRunningAppId);
			if (launch) {
				device.mRunningAppId = applicationId;
				device.mSessionId = UUID.randomUUID().toString();
			}
			return new PendingResult<ApplicationConnectionResult>(new AppConnectionResult(Status.SUCCESS,
					new ApplicationMetadata(applicationId), device.mSessionId, launch));
		}

		public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
			CastDevice device = device(client);
			if (!client.isConnected() || sessionId == null || !sessionId.equals(device.mSessionId)) {
				return new PendingResult<Status>(new Status(Status.ERROR));
			}
			device.mRunningAppId = null;
			device.mSessionId = null;
			return new PendingResult<Status>(new Status(Status.SUCCESS));
		}

		/**
		 * The callback is not kept in this stub, so no message from a receiver ever reaches it,
		 * unlike the Cast API, which registers it for the namespace.
		 */
		public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
				MessageReceivedCallback callbacks) throws IOException {
			if (!client.isConnected()) {
				throw new IOException("not connected");
			}
		}

		public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
			if (!client.isConnected()) {
				throw new IOException("not connected");
			}
		}

		public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
			CastDevice device = device(client);
			if (!client.isConnected() || device.mSessionId == null) {
				return new PendingResult<Status>(new Status(Status.ERROR));
			}
			Log.i("CastReceiver", device.getFriendlyName() + " " + namespace + ": " + message);
			return new PendingResult<Status>(new Status(Status.SUCCESS));
		}
	}

	private static final class AppConnectionResult implements ApplicationConnectionResult {
		private final Status mStatus;
		private final ApplicationMetadata mMetadata;
		private final String mSessionId;
		private final boolean mWasLaunched;

		AppConnectionResult(int statusCode, ApplicationMetadata metadata, String sessionId, boolean wasLaunched) {
			mStatus = new Status(statusCode);
			mMetadata = metadata;
			mSessionId = sessionId;
			mWasLaunched = wasLaunched;
		}

		public Status getStatus() {
			return mStatus;
		}

		public ApplicationMetadata getApplicationMetadata() {
			return mMetadata;
		}

		public String getApplicationStatus() {
			return mMetadata != null ? "running" : "";
		}

		public String getSessionId() {
			return mSessionId;
		}

		public boolean getWasLaunched() {
			return mWasLaunched;
		}
	}
}

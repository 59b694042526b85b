// Stand-in for Play services' API client: connects on the main looper and reports to its callbacks.
// A connection fails with a result queued by a test (failNextConnection) or, when the availability
// status (GoogleApiAvailability) is not 0, with that status; otherwise it connects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	/** The client's connection callbacks. */
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	/** The client's connection-failure listener. */
	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** Collects callbacks, APIs and scopes, builds the client. */
	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failureListeners = new ArrayList<OnConnectionFailedListener>();
		private final List<Object> apis = new ArrayList<Object>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failureListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			apis.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks, failureListeners, apis);
		}
	}

	private static final ArrayDeque<ConnectionResult> failures = new ArrayDeque<ConnectionResult>();

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failureListeners;
	private final List<Object> apis;
	private boolean connecting = false;
	private boolean connected = false;

	GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failureListeners,
			List<Object> apis) {
		this.context = context;
		this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
		this.failureListeners = new ArrayList<OnConnectionFailedListener>(failureListeners);
		this.apis = new ArrayList<Object>(apis);
	}

	/** Connects: the outcome reaches the callbacks on the main looper. */
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!connecting) {
					return; // disconnected meanwhile
				}
				connecting = false;
				ConnectionResult failure = failures.poll();
				int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
				if (failure == null && status != 0) {
					failure = new ConnectionResult(status);
				}
				if (failure != null) {
					for (OnConnectionFailedListener listener : failureListeners) {
						listener.onConnectionFailed(failure);
					}
					return;
				}
				connected = true;
				for (ConnectionCallbacks callback : callbacks) {
					callback.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Throws as the library does when an API is called on a client that is not connected. */
	public void checkConnected() {
		if (!connected) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	@Override
	public String toString() {
		return "GoogleApiClient{apis=" + apis + ", connected=" + connected + "}";
	}

	/** Test control: the next connection attempt (of any client) fails with result; queued in order. */
	public static void failNextConnection(ConnectionResult result) {
		failures.add(result);
	}

	public static void reset() {
		failures.clear();
	}
}

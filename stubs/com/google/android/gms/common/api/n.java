// Stand-in for Play services' API client: connects on the main looper and reports to its callbacks.
// A connection fails with a result queued by a test (failNextConnection) or, when the availability
// status (common.b) is not 0, with that status; otherwise it connects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class n {
	private static final ArrayDeque<ConnectionResult> failures = new ArrayDeque<ConnectionResult>();

	private final Context context;
	private final List<q> callbacks;
	private final List<r> failureListeners;
	private final List<a> apis;
	private boolean connecting = false;
	private boolean connected = false;

	n(Context context, List<q> callbacks, List<r> failureListeners, List<a> apis) {
		this.context = context;
		this.callbacks = new ArrayList<q>(callbacks);
		this.failureListeners = new ArrayList<r>(failureListeners);
		this.apis = new ArrayList<a>(apis);
	}

	/** Connects: the outcome reaches the callbacks on the main looper. */
	public void b() {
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
				int status = com.google.android.gms.common.b.a().a(context);
				if (failure == null && status != 0) {
					failure = new ConnectionResult(status);
				}
				if (failure != null) {
					for (r listener : failureListeners) {
						listener.onConnectionFailed(failure);
					}
					return;
				}
				connected = true;
				for (q callback : callbacks) {
					callback.onConnected(null);
				}
			}
		});
	}

	/** Disconnects. */
	public void c() {
		connecting = false;
		connected = false;
	}

	/** Whether the client is connected. */
	public boolean d() {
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
		return "n{apis=" + apis + ", connected=" + connected + "}";
	}

	/** Test control: the next connection attempt (of any client) fails with result; queued in order. */
	public static void failNextConnection(ConnectionResult result) {
		failures.add(result);
	}

	public static void reset() {
		failures.clear();
	}
}

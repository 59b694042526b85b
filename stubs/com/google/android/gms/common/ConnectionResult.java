// Stand-in for Play services' ConnectionResult: why a client failed to connect, and the screen that may resolve it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	private final int errorCode;
	private final PendingIntent resolution;

	/** A failure with no resolution. */
	public ConnectionResult(int errorCode) {
		this(errorCode, null);
	}

	/** A failure that the screen behind resolution may resolve (for example a sign-in screen). */
	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return errorCode != 0 && resolution != null;
	}

	/** Starts the resolution screen; its result comes back to activity under requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (!hasResolution()) {
			return;
		}
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}

	@Override
	public String toString() {
		return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
	}
}

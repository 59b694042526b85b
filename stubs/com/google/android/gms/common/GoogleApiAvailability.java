// Stand-in for Play services' availability check: 0 when Play services is usable, else the reason code.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
	private static int status = 0;

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/** The availability status for this device: 0 (usable) unless a test set another code. */
	public int isGooglePlayServicesAvailable(Context context) {
		return status;
	}

	/** Test control: the status that isGooglePlayServicesAvailable answers and that makes clients fail to connect. */
	public static void setStatus(int code) {
		status = code;
	}

	public static void reset() {
		status = 0;
	}
}

// Stand-in for Play services' availability check: 0 when Play services is usable, else the reason code.
package com.google.android.gms.common;

import android.content.Context;

public class b {
	private static final b INSTANCE = new b();
	private static int status = 0;

	public static b a() {
		return INSTANCE;
	}

	/** The availability status for this device: 0 (usable) unless a test set another code. */
	public int a(Context context) {
		return status;
	}

	/** Test control: the status that a(Context) answers and that makes clients fail to connect. */
	public static void setStatus(int code) {
		status = code;
	}

	public static void reset() {
		status = 0;
	}
}

/*
 * The receiver is built once in the constructor and given this monitor; start sets the listener
 * and registers the receiver, and stop unregisters it, so stop belongs only after start.
 */
package com.meldatra.ps.tw;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Watches screen on/off broadcasts through ScreenStateReceiver and reports the current state as
 * soon as it starts.
 */
public class ScreenMonitor {
	private final Context context;
	private final ScreenStateReceiver receiver;
	ScreenStateListener listener;

	public ScreenMonitor(Context context) {
		this.context = context;
		this.receiver = new ScreenStateReceiver(this);
	}

	public void start(ScreenStateListener listener) {
		// Set before registering, so the listener is already in place when the first broadcast can
		// arrive.
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm.isScreenOn()) {
			listener.onScreenOn();
		} else {
			listener.onScreenOff();
		}
	}

	public void stop() {
		context.unregisterReceiver(receiver);
	}
}

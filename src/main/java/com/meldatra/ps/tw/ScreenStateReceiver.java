/*
 * Broadcast receiver that passes screen-on and screen-off broadcasts to its ScreenMonitor's
 * listener and ignores other actions.
 */
package com.meldatra.ps.tw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {
	
	final ScreenMonitor owner;
	
	private String action = null;

	ScreenStateReceiver(ScreenMonitor owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		// The constant is compared on the left, so a null action matches neither branch and does
		// nothing.
		if (Intent.ACTION_SCREEN_ON.equals(action)){
			owner.listener.onScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			owner.listener.onScreenOff();
		}
	}
}

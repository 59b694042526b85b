/*
 * Screen listener that writes the screen state into BaseActivity.screenOn, then asks the activity
 * to start or stop; the flag is set first so that check reads the new value.
 */
package com.meldatra.ps.tw;

import android.util.Log;

class ScreenStateHandler implements ScreenStateListener
{
	
	final BaseActivity activity;

	ScreenStateHandler(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onScreenOn() {
		
		Log.e("NDK_INFO", "Screen is on");
		
		activity.screenOn = 1;
		activity.startIfVisible();
	}

	@Override
	public void onScreenOff() {
		
		Log.e("NDK_INFO", "Screen is off");
		activity.screenOn = 0;
		activity.stopIfHidden();
		
	}
}

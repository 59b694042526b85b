/*
 * Callback pair that ScreenStateReceiver invokes for screen-on and screen-off broadcasts.
 */
package com.meldatra.ps.tw;

public interface ScreenStateListener {
	
	//当Screen开启时，回调此方法
	public void onScreenOn();
	// 当Screen关闭时，回调此方法
	public void onScreenOff();
}

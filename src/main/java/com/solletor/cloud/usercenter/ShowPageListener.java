/*
 * Callback interface with a single no-argument method, onShow.
 */
package com.solletor.cloud.usercenter;

public interface ShowPageListener {
	void onShow();
}

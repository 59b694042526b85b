/*
 * Receives the device id and package name passed to GCMManager.register_gcm.
 */
package com.solletor.cloud;

public interface IGCMListener {
	public void onMessage(String devid, String packagename);
}

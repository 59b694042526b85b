/*
 * Host-implemented system utilities, each of which returns its result directly. Six of them return
 * a boolean and two, getDeviceId and getResourceName, return a string.
 */
package com.solletor.cloud;

public interface ISystemUtilListener {
	
	public boolean isInstalled(String packageName);
	public boolean sendEmail(String address, String title, String content, String attName, String password, String filename, String userName, String appId);
	public boolean openUrlWithParam(String url, String product_id);
	public boolean isNetworkAvailable();
	public String getDeviceId();
	public String getResourceName(int type, int id);
	public boolean copyToClipboard(String txt, String dup);
	public boolean isDebugMode();

}

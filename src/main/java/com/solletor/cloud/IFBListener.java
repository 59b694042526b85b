package com.solletor.cloud;

/**
 * Host-side hooks for sharing, permission checks and Facebook event logging.
 */
public interface IFBListener {
	
	public boolean shareLink(String title, String imgUrl, String url);
	public boolean shareContent(String title, String content, String customShareId, String body);
	public boolean checkPermission(String permission, String url);
	public boolean hasPermission(String permission);
	public boolean requestPermission(String permission, String url);
	public void onFbEvent(String event, String params);
	public void logFbEvent(String params);
	
}

/*
 * Carries a page-finished event's view id and URL so the manager can report it to native code.
 */
package com.solletor.cloud;

class PageFinishedRunnable implements Runnable
{
	final WebViewManager owner;
	private final int id;
	private final String url;
	
	PageFinishedRunnable(WebViewManager owner, int id, String url)
	{
		this.owner = owner;
		this.id = id;
		this.url = url;
	}

	@Override
	public void run()
	{
		owner.nativeOnPageFinished(id, url);
	}
}

/*
 * Holds a view id and a URL or script string, forwarding them to the manager's native page-start
 * callback when run.
 */
package com.solletor.cloud;

class PageStartRunnable implements Runnable
{
	final WebViewManager owner;
	private final int id;
	private final String urlOrScript;
	
	PageStartRunnable(WebViewManager owner, int id, String urlOrScript)
	{
		this.owner = owner;
		this.id = id;
		this.urlOrScript = urlOrScript;
	}

	@Override
	public void run()
	{
		owner.nativeOnPageStart(id, urlOrScript);
	}
}

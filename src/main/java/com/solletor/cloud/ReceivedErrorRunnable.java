/*
 * Captures a load error's view id, error code, message and URL, and on run passes them unchanged
 * to the manager's native error callback.
 */
package com.solletor.cloud;

class ReceivedErrorRunnable implements Runnable
{
	final WebViewManager owner;
	private final int id;
	private final int errcode;
	private final String msg;
	private final String url;
	
	ReceivedErrorRunnable(WebViewManager owner, int id, int errcode, String msg, String url)
	{
		this.owner = owner;
		this.id = id;
		this.errcode = errcode;
		this.msg = msg;
		this.url = url;		
	}

	@Override
	public void run()
	{
		owner.nativeOnReceivedError(id, errcode, msg, url);
	}
}

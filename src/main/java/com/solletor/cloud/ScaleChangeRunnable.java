/*
 * Holds a view id and new horizontal and vertical scales, forwarding them to the manager's native
 * scale callback when run.
 */
package com.solletor.cloud;

class ScaleChangeRunnable implements Runnable
{
	final WebViewManager owner;
	private final int id;
	private final float scaleX;
	private final float scaleY;
	
	ScaleChangeRunnable(WebViewManager owner, int id, float scaleX, float scaleY)
	{
		this.owner = owner;
		this.id = id;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public void run()
	{
		owner.nativeOnScaleChange(id, scaleX, scaleY);
	}
}

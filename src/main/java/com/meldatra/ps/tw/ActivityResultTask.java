/*
 * Carries one activity result onto the GL thread: BaseActivity posts it with runOnGLThread, and
 * run forwards the stored request code, result code and intent to the activity's engine.
 */
package com.meldatra.ps.tw;

import android.content.Intent;

class ActivityResultTask implements Runnable
{
	final BaseActivity activity;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;

	ActivityResultTask(BaseActivity activity, int requestCode, int resultCode, Intent data)
	{
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}
	
	@Override
	public void run() 
	{
		activity.engine.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Runnable that ends the whole app process by killing its own pid; BaseActivity.onDestroy posts it
 * to the GL thread.
 */
package com.meldatra.ps.tw;

class ProcessKillTask implements Runnable
{
	final BaseActivity activity;
	
	ProcessKillTask(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

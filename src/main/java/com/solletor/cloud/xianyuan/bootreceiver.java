/*
 * On each broadcast it receives, it calls NotifyManager.init, which reloads the saved
 * notifications and arms their alarms again. init does nothing if it has already run in this
 * process.
 */
package com.solletor.cloud.xianyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class bootreceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.e("NDK_INFO","bootreceiver");
		NotifyManager.GetInstance().init(context);
	}
}

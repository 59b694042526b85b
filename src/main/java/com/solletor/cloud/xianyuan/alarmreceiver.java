/*
 * Forwards each alarm broadcast, with its context and intent, to the shared NotifyManager, which
 * shows the notification and arms the next firing.
 */
package com.solletor.cloud.xianyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class alarmreceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		NotifyManager.GetInstance().onReceive(context, intent);
	}
}

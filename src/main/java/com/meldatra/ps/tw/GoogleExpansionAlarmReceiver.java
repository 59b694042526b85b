/*
 * Broadcast receiver that passes each received intent and GoogleExpansionDownloaderService's class
 * to c.a; a NameNotFoundException is printed and otherwise ignored.
 */
package com.meldatra.ps.tw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class GoogleExpansionAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// start downloader service
		try {
			com.google.android.vending.expansion.downloader.c.a(context,
					intent, GoogleExpansionDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}

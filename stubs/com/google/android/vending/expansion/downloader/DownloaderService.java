// Stand-in for the Play expansion-file download service. Its licence check always refuses, so
// it reports STATE_FAILED_UNLICENSED to the connected client and downloads nothing.
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (c.client != null) {
			c.client.onDownloadStateChanged(b.STATE_FAILED_UNLICENSED);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

// Stand-in for the Play expansion-file downloader's service starter and client connection.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

public class c {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;

	static b client;

	/**
	 * Starts the download service unless this version's main expansion file is there already.
	 * The intent that asked for it travels to the service as the pending "launch" intent.
	 */
	public static int a(Context context, Intent launchIntent, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		if (new File(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, versionCode))).exists()) {
			return NO_DOWNLOAD_REQUIRED;
		}
		Intent service = new Intent(context, serviceClass);
		service.putExtra("launch", launchIntent);
		context.startService(service);
		return DOWNLOAD_REQUIRED;
	}

	/** Connects a client to the service's state reports; null disconnects. */
	public static void a(b downloaderClient) {
		client = downloaderClient;
	}
}

// Stand-in for the Play expansion-file downloader's file-name helpers.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
	/** The expansion file's name for this app and version: main.VERSION.PACKAGE.obb or patch.... */
	public static String getExpansionAPKFileName(Context context, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
	}

	/** The full path where the expansion file of that name is kept. */
	public static String generateSaveFileName(Context context, String fileName) {
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + context.getPackageName()
				+ File.separator + fileName;
	}
}

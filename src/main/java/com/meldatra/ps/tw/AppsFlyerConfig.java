package com.meldatra.ps.tw;

import android.content.Context;

/**
 * AppsFlyer values for this build, kept as string resources.
 */
public class AppsFlyerConfig {
	public static String getPrimaryValue(Context context) {
		return context.getString(R.string.appsflyer_primary_value);
	}

	public static String getSecondaryValue(Context context) {
		return context.getString(R.string.appsflyer_secondary_value);
	}
}

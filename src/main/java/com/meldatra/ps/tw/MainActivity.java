/*
 * Launcher activity that sets up AppsFlyer tracking, then opens the expansion downloader when
 * is_google_expansion equals "yes" and GameActivity otherwise.
 */
package com.meldatra.ps.tw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.solletor.cloud.googleexpansion.GoogleExpansionDownloaderActivity;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// Both configuration values are set before startTracking runs.
		AppsFlyerLib.getInstance().a(AppsFlyerConfig.getPrimaryValue(this));
		AppsFlyerLib.getInstance().b(AppsFlyerConfig.getSecondaryValue(this));
		AppsFlyerLib.getInstance().startTracking(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
		
		// 如果有设定要使用 Google Expansion 机制
		if (getString(R.string.is_google_expansion).equals("yes")) {
			Intent startIntent = new Intent(this, GoogleExpansionDownloaderActivity.class);
			startActivity(startIntent);
		} else {
			Intent startIntent = new Intent(this, GameActivity.class);
			startActivity(startIntent);
		}
		// Finishes itself after starting the next activity, so going back does not return to this
		// screen.
		finish();
	}	
	
}

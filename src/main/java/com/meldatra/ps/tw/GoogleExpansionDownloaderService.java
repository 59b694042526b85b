package com.meldatra.ps.tw;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Downloads this app's expansion files. GoogleExpansionAlarmReceiver restarts it.
 */
public class GoogleExpansionDownloaderService extends DownloaderService {
	private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] { 1, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84 };

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return GoogleExpansionAlarmReceiver.class.getName();
	}
}

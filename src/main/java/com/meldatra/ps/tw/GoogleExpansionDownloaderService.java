package com.meldatra.ps.tw;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Downloads this app's expansion files. GoogleExpansionAlarmReceiver restarts it.
 */
public class GoogleExpansionDownloaderService extends DownloaderService {
}

// Stand-in for the Play expansion-file downloader's client callbacks: what the download service reports.
package com.google.android.vending.expansion.downloader;

public interface b {
	int STATE_COMPLETED = 5;
	int STATE_FAILED_UNLICENSED = 15;

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(long done, long total);
}

/*
 * Shows a single status text view and opens GameActivity as soon as the check made with
 * GoogleExpansionDownloaderService's class returns NO_DOWNLOAD_REQUIRED. Otherwise it keeps a
 * downloading message, updated by the state and progress callbacks, and starts the game once the
 * state reaches STATE_COMPLETED.
 */
package com.solletor.cloud.googleexpansion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.b;
import com.google.android.vending.expansion.downloader.c;
import com.meldatra.ps.tw.GameActivity;
import com.meldatra.ps.tw.GoogleExpansionDownloaderService;

/**
 * Goes on to the game when this version's expansion file is there; otherwise starts the download
 * service and shows its progress or failure, and goes on once the download completes.
 */
public class GoogleExpansionDownloaderActivity extends Activity implements b {
	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statusText = new TextView(this);
		setContentView(statusText);
		c.a(this);
		try {
			if (c.a(this, getIntent(), GoogleExpansionDownloaderService.class) == c.NO_DOWNLOAD_REQUIRED) {
				startGame();
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The exception is only printed; the screen then shows the downloading message and
			// waits for callbacks.
			e.printStackTrace();
		}
		statusText.setText("Downloading game data...");
	}

	@Override
	protected void onDestroy() {
		c.a(null);
		super.onDestroy();
	}

	private void startGame() {
		startActivity(new Intent(this, GameActivity.class));
		// finish removes this screen, so Back from the game does not return to it.
		finish();
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		if (newState == STATE_COMPLETED) {
			startGame();
		} else if (newState == STATE_FAILED_UNLICENSED) {
			statusText.setText("Download failed: this copy is not licensed.");
		}
	}

	@Override
	public void onDownloadProgress(long done, long total) {
		// Percent by integer division: 512 of 2048 bytes shows 25%, and a total of 0 shows 0%
		// instead of dividing by zero.
		statusText.setText("Downloading game data... " + (total > 0 ? done * 100 / total : 0) + "%");
	}
}

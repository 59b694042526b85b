/*
 * When run, looks up the wrapper for webViewId through WebViewManager and reloads its WebView,
 * doing nothing if either lookup returns null.
 */
package com.solletor.cloud;

import android.webkit.WebView;

public class ReloadRunnable implements Runnable {
	private int webViewId;
	public ReloadRunnable(int webViewId) {
		this.webViewId = webViewId;
	}

	@Override
	public void run() {
		WebViewEx wvex = WebViewManager.GetInstance().getWebView(webViewId);
		if (wvex != null) {
			WebView wv = wvex.getWebView();
			if (wv != null) {
				wv.reload();
			}
		}
		
	}
}

package com.solletor.cloud;

import android.webkit.WebView;

/**
 * Loads the given data into the web view with that id. An unknown id or a view not shown yet
 * changes nothing.
 */
public class LoadDataRunable implements Runnable {
	private int webViewId;
	private String data;
	private String mimeType;
	private String encoding;

	public LoadDataRunable(int webViewId, String data, String mimeType, String encoding) {
		this.webViewId = webViewId;
		this.data = data;
		this.mimeType = mimeType;
		this.encoding = encoding;
	}

	@Override
	public void run() {
		WebViewEx wvex = WebViewManager.GetInstance().getWebView(webViewId);
		if (wvex != null) {
			WebView wv = wvex.getWebView();
			if (wv != null) {
				wv.loadData(data, mimeType, encoding);
			}
		}
	}
}

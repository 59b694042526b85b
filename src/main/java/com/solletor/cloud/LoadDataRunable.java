package com.solletor.cloud;

import android.webkit.WebView;

/**
 * Loads the given data into the web view with that id, relative links resolved against baseUrl.
 * An unknown id or a view not shown yet changes nothing.
 */
public class LoadDataRunable implements Runnable {
	private int webViewId;
	private String data;
	private String baseUrl;
	private String mimeType;
	private String encoding;

	public LoadDataRunable(int webViewId, String data, String baseUrl, String mimeType, String encoding) {
		this.webViewId = webViewId;
		this.data = data;
		this.baseUrl = baseUrl;
		this.mimeType = mimeType;
		this.encoding = encoding;
	}

	@Override
	public void run() {
		WebViewEx wvex = WebViewManager.GetInstance().getWebView(webViewId);
		if (wvex != null) {
			WebView wv = wvex.getWebView();
			if (wv != null) {
				wv.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
			}
		}
	}
}

/*
 * Stores url on the wrapper found for webViewId and loads it in that wrapper's WebView. With no
 * wrapper nothing happens, and with no WebView the url is still stored.
 */
package com.solletor.cloud;

import android.webkit.WebView;

public class RequestRunableEx implements Runnable {
	private int webViewId;
	private String url;
	public RequestRunableEx(int webViewId, String url) {
		this.webViewId = webViewId;
		this.url = url;
	}

	@Override
	public void run() {
		WebViewEx wvex = WebViewManager.GetInstance().getWebView(webViewId);
		if (wvex != null) {
			wvex.setUrl(url);
			WebView wv = wvex.getWebView();
			if (wv != null) {
				wv.loadUrl(url);
			}
		}
	}
}

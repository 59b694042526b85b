/*
 * Holds the state of one WebView identified by a tag: the view itself, a URL, visibility and back
 * and forward flags. The setters only store values and never act on the view; destroyWebView is
 * the only method that calls into it.
 */
package com.solletor.cloud;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewEx {
	private WebView webView = null;
	private boolean visible = false;
	private Activity activity = null;
	private int webViewId = 0;
	private boolean canGoBack = false;
	private boolean canGoForward = false;
	private String url = "";

	public WebViewEx(Activity activity, int webViewTag) {
		this.activity = activity;
		webViewId = webViewTag;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getWebViewId() {
		return webViewId;
	}

	public void setCanGoBack(boolean canGoBack) {
		this.canGoBack = canGoBack;
	}

	public boolean canGoBack() {
		return canGoBack;
	}

	public void setCanGoForward(boolean canGoForward) {
		this.canGoForward = canGoForward;
	}

	public boolean canGoForward() {
		return canGoForward;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Destroys the view and drops the reference, so a second call does nothing.
	 */
	public void destroyWebView() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

}

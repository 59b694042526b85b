package com.solletor.cloud;

import android.app.Activity;
import android.webkit.WebView;

/**
 * This holds a WebView together with its numeric tag, URL and visibility flag. It never creates
 * the WebView itself.
 */
public class WebViewEx {
	private WebView webView = null;
	private boolean visible = false;
	private Activity activity = null;
	private int webViewId = 0;
	private boolean enabled = false;
	private boolean ready = false;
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

	public void setVisible(boolean visiable) {
		this.visible = visiable;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getWebViewId() {
		return webViewId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Clearing the reference makes a second call do nothing.
	 */
	public void destroyWebView() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

}

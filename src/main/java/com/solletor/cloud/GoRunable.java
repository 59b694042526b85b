/*
 * Runnable that moves the WebView registered under an id one step back (action 1) or forward
 * (action 2). It does nothing when the id is unknown, the view is gone, no such step exists, or
 * the action is any other value.
 */
package com.solletor.cloud;

import android.webkit.WebView;

public class GoRunable implements Runnable {
	
	private int webViewId = 0;
	private int navigationAction = 1;
	
	public GoRunable(int webViewId, int navigationAction){
		this.webViewId = webViewId;
		this.navigationAction = navigationAction;
	}

	/**
	 * WebView methods must be called on the thread that created the view, so this should be run
	 * there, for example through runOnUiThread.
	 */
	public void run() {
		WebViewEx webViewEx = WebViewManager.GetInstance().getWebView(this.webViewId);
		if (webViewEx != null){
			WebView webView = webViewEx.getWebView();
			if (webView != null){
				if (navigationAction == 1){
					if (webViewEx.canGoBack()){
						webView.goBack();
					}
				} else if (navigationAction == 2){
					if (webViewEx.canGoForward()){
						webView.goForward();
					}
				}
			}
		}	
	}

}

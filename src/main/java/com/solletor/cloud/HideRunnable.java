package com.solletor.cloud;

import android.util.Log;
import android.webkit.WebView;

public class HideRunnable implements Runnable {
	
	private int webViewId = 0;
	private boolean destroyView = false;
	
	public HideRunnable(int webViewId, boolean destroyView){
		this.webViewId = webViewId;
		this.destroyView = destroyView;
	}

	/**
	 * The view is always taken out of the layout and marked hidden. With destroyView it is also
	 * destroyed, the wrapper's reference is cleared and the wrapper is dropped from the manager's map.
	 */
	public void run() {
		Log.d("WEB", "HIDE");
		WebViewEx webViewEx = WebViewManager.GetInstance().getWebView(this.webViewId);
		if (webViewEx != null){
			webViewEx.setVisible(false);
			WebView webView = webViewEx.getWebView();
			if (webView != null){
				WebViewManager.GetInstance().removeFromLayout(webView);
				if (this.destroyView){
					webView.destroy();
				}
			}
			if (this.destroyView){
				webViewEx.setWebView(null);
			}
		}
		// Runs even when the lookup returned null, so removeFromMap can receive null.
		if (this.destroyView){
			WebViewManager.GetInstance().removeFromMap(webViewEx);
		}
	}

}

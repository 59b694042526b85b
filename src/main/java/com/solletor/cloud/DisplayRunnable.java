/*
 * Shows or repositions the WebView for one view id, using margins and a size given as floats that
 * are truncated to ints. On the first run for an id it creates the WebView and removes three named
 * JavaScript interfaces. It then applies the layout and settings and installs a client that
 * reports page start, finish, errors and scale changes back to WebViewManager for this id. Later
 * runs reuse the view, re-apply layout and settings, reload the url and make the background
 * transparent. WebViewManager.initLayout runs before the lookup, and the run ends by marking the
 * view visible.
 */
package com.solletor.cloud;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

@SuppressLint("NewApi")
public class DisplayRunnable implements Runnable {

	/**
	 * Package-visible, and read by the client callbacks below to tag each notification with this
	 * view's id.
	 */
	int viewId = 0;
	private float marginLeft = 0;
	private float marginTop = 0;
	private float width = 0;
	private float height = 0;
	private boolean visible = false;

	public DisplayRunnable(int _viewId, float _marginLeft, float _marginTop,
			float _width, float _height, boolean _visible) {
		viewId = _viewId;
		marginLeft = _marginLeft;
		marginTop = _marginTop;
		width = _width;
		height = _height;
		visible = _visible;
	}

	@Override
	public void run() {
		WebViewManager.GetInstance().initLayout();

		final WebViewEx webviewEx = WebViewManager.GetInstance().getWebView(
				viewId);
		// An unknown id returns here, so the run neither creates a view nor marks anything
		// visible.
		if (webviewEx == null) {
			return;
		}

		WebView webView = webviewEx.getWebView();
		if (webView == null) {
			webView = new WebView(WebViewManager.GetInstance().getContext());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// This step runs only on API 11 and above, where removeJavascriptInterface exists,
				// and the names are dropped before any page loads.
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			}
			webviewEx.setWebView(webView);

			// bringToFront runs only while the wrapper is not yet marked visible, so repeated runs
			// on a shown view skip it.
			if (!webviewEx.isVisible()) {
				WebViewManager.GetInstance().bringToFront(webView);
			}

			// The cast assumes the view already has FrameLayout params; getLayoutParams is null
			// for a view not yet added to a parent.
			FrameLayout.LayoutParams webParams = (FrameLayout.LayoutParams) webView.getLayoutParams();

			// Float values are truncated toward zero, so a margin of 10.9 becomes 10.
			webParams.leftMargin = (int) marginLeft;
			webParams.topMargin = (int)marginTop;
			webParams.width = (int)width;
			webParams.height = (int)height;
			webView.setLayoutParams(webParams);
			WebSettings settings = webView.getSettings();
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setAppCacheEnabled(false);
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
			settings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放

			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false keeps every link loading inside this WebView instead of
					// handing it elsewhere.
					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// can_go_back and can_go_forward read these on the GL thread.
					webviewEx.setCanGoBack(view.canGoBack());
					webviewEx.setCanGoForward(view.canGoForward());
					WebViewManager.GetInstance().notifyPageFinished(viewId, url);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					WebViewManager.GetInstance().notifyPageStart(viewId, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					WebViewManager.GetInstance().notifyReceivedError(viewId, errorCode, description,
							failingUrl);
				}
				
				@Override
				public void onScaleChanged (WebView view,
						float oldScale,    
						float newScale)
				{
					WebViewManager.GetInstance().notifyScaleChange(viewId, oldScale, newScale);
				}
			});

			// An empty url skips the first load and leaves the new view blank; the reuse branch
			// below loads without this check.
			if (webviewEx.getUrl().length() != 0) {
				webView.loadUrl(webviewEx.getUrl());
			}
		} else {
			if (!webviewEx.isVisible()) {
				WebViewManager.GetInstance().bringToFront(webView);
			}

			FrameLayout.LayoutParams webParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
			webParams.leftMargin = (int) marginLeft;
			webParams.topMargin = (int)marginTop;
			webParams.width = (int)width;
			webParams.height = (int)height;
			webView.setLayoutParams(webParams);
			// Reloads the stored url on every later run, even when only the position or size
			// changed.
			webView.loadUrl(webviewEx.getUrl());
			// Only the reuse branch sets a transparent background; a newly created view keeps the
			// default one.
			webView.setBackgroundColor(Color.TRANSPARENT);

			WebSettings settings = webView.getSettings();
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setAppCacheEnabled(false);
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);

		}

		// Set on both branches, which makes the next run for this id skip bringToFront.
		webviewEx.setVisible(true);
	}

}

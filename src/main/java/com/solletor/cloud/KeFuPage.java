/*
 * Shows a customer-service web page in a WebView laid over the given activity, using only static
 * state. init stores the activity and app id, while addAccountInfo and addUrlParam collect query
 * values. openKeFuWebPage then builds the URL from those values at the moment of opening. Each
 * open runs on the UI thread, adds the container once, destroys any earlier WebView and loads a
 * new one; the back key, routed through onKeyDown, closes and destroys it. init must come first,
 * because openKeFuWebPage dereferences the stored activity straight away.
 */
package com.solletor.cloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.solletor.cloud.usercenter.UserCenterConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class KeFuPage {
	
	/**
	 * Null until init runs; every view created here uses it as its context.
	 */
	static Activity activity = null;
	private static String appId = "";
	private static String openId = "";
	private static String token = "";
	private static String account = "";
	/**
	 * Extra query values; a repeated key replaces the earlier value, and nothing here ever clears
	 * the map.
	 */
	private static Map<String, String> urlParams = new HashMap<String, String>();
	
	/**
	 * Created on the first open and kept for the life of the process; only the WebView inside it
	 * is replaced.
	 */
	static LinearLayout container = null;
	static WebView webView = null;
	/**
	 * True only while a WebView created by openKeFuWebPage is on screen; hideWebPage relies on it
	 * to decide whether the back key is consumed.
	 */
	static boolean visible = false;
	
	public static void init(Activity activity, String appId){
		KeFuPage.activity = activity;
		KeFuPage.appId = appId;
	}
	
	public static void openKeFuWebPage(){
		KeFuPage.activity.runOnUiThread(new Runnable() {
			
			public void run() {
				// The full-screen container is added to the activity only once. Later opens reuse
				// it so that containers do not pile up in the content view.
				if (KeFuPage.container == null){
					KeFuPage.container = new LinearLayout(KeFuPage.activity);
					KeFuPage.activity.addContentView(KeFuPage.container, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
				}
				
				// An earlier page is removed and destroyed, so each open starts from a new WebView
				// that loads the URL as built now.
				if (KeFuPage.webView != null) {
					KeFuPage.visible = false;
					KeFuPage.container.removeView(KeFuPage.webView);
					KeFuPage.webView.destroy();
					KeFuPage.webView = null;
				}
				
				// After the block above, webView is always null here, so this branch runs on every
				// open.
				if (KeFuPage.webView == null){
					KeFuPage.webView = new WebView(KeFuPage.activity);
				
					KeFuPage.container.addView(KeFuPage.webView);
	                // Posting defers the sizing until the view has been attached and laid out.
	                // Before layout, the container's getWidth and getHeight can still be 0.
	                KeFuPage.webView.post(new Runnable() {
	                    public void run() {
	                        // The cast holds because the WebView's parent is the LinearLayout
	                        // container.
	                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) KeFuPage.webView.getLayoutParams();
	                        lp.leftMargin = 0;
	                        lp.topMargin = 0;
	                        lp.width = KeFuPage.container.getWidth();
	                        lp.height = KeFuPage.container.getHeight();
	                        KeFuPage.webView.setLayoutParams(lp);
	                    }
	                });
					
					// removeJavascriptInterface exists only from API 11 (HONEYCOMB), hence the
					// version check before dropping these named interfaces.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ 
						KeFuPage.webView.removeJavascriptInterface("searchBoxJavaBridge_"); 
						KeFuPage.webView.removeJavascriptInterface("accessibility"); 
						KeFuPage.webView.removeJavascriptInterface("accessibilityTraversal"); 
					}
					
					// The cache is off, so every open fetches the page from the network again.
					KeFuPage.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
					KeFuPage.webView.getSettings().setAppCacheEnabled(false);
					KeFuPage.webView.getSettings().setJavaScriptEnabled(true);
					KeFuPage.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					// Every link is loaded in this same WebView. The remaining callbacks only log.
					KeFuPage.webView.setWebViewClient(new WebViewClient(){
						
						@Override
				        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				            Log.d("NDK_INFO", "web shouldOverrideUrlLoading");
				            // 使用自己的 WebView 组件来显示该页面，而不是使用默认浏览器器组件打开新页面
				            view.loadUrl(url);
				            return true;
				        }
						
						@Override
					    public void onPageStarted(WebView view, String url, Bitmap favicon) {
				            Log.d("NDK_INFO", "web onPageStarted");
					    }

					    @Override
					    public void onPageFinished(WebView view, String url) {
				            Log.d("NDK_INFO", "web onPageFinished");
					    }

					    @Override
					    public void onReceivedError(WebView view, int errorCode,
					            String description, String failingUrl) {
				            Log.d("NDK_INFO", "web onReceivedError");
					    }

					    @Override
					    public void onScaleChanged(WebView view, float oldScale,
					            float newScale) {
				            Log.d("NDK_INFO", "web onScaleChanged");
					    }
					});
	                // The URL is built at this point, so account info and extra parameters must be
	                // added before openKeFuWebPage is called to take effect.
	                KeFuPage.webView.loadUrl(KeFuPage.buildUrl());
				}
				KeFuPage.visible = true;
			}
		});
	}
	
	/**
	 * Returns true only when the back key actually closed the page, so the caller can consume the
	 * event; any other key gives false.
	 */
	public static boolean onKeyDown(int keyCode){
		boolean intercept = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			intercept = KeFuPage.hideWebPage();
		}
		return intercept;
	}
	
	/**
	 * This touches views, so it must run on the UI thread. The WebView is destroyed rather than
	 * hidden, which makes the next open build a new one.
	 */
	private static boolean hideWebPage(){
		boolean hideOK = false;
		if (KeFuPage.visible) {
			if (KeFuPage.container != null){
				KeFuPage.visible = false;
				KeFuPage.container.removeView(KeFuPage.webView);
				KeFuPage.webView.destroy();
				KeFuPage.webView = null;
				hideOK = true;
			}
		}
		return hideOK;
	}
	
	/**
	 * Null or empty arguments are ignored, so a stored value can be replaced but never cleared
	 * through this method.
	 */
	public static void addAccountInfo(String openId, String token, String account){
		if (openId != null && (!openId.isEmpty())) KeFuPage.openId = openId;
		if (token != null && (!token.isEmpty())) KeFuPage.token = token;
		if (account != null && (!account.isEmpty())) KeFuPage.account = account;
	}
	
	/**
	 * Pairs with a null or empty key or value are skipped instead of being added as an empty
	 * parameter.
	 */
	public static void addUrlParam(String key, String value){
		if ((key != null) && (value != null) && (!key.isEmpty()) && (!value.isEmpty())){
			KeFuPage.urlParams.put(key, value);
		}
	}
	
	/**
	 * The keys are appended as they are, while openid, token, account and the extra values are
	 * URL-encoded, e.g. account "a b" gives "&account=a+b". Extra parameters follow in HashMap
	 * iteration order, which is unspecified. UTF-8 is always supported, so the catch branches are
	 * not reached in practice.
	 */
	static String buildUrl(){
		// appId is appended without encoding. For example, appId "42", openId "u1", token "t" and
		// account "a" give the customerServiceUrl followed by
		// "?appid=42&openid=u1&token=t&account=a".
		String url = UserCenterConfig.customerServiceUrl + "?" + "appid=" + KeFuPage.appId;
		try {
			url += "&openid=" + URLEncoder.encode(KeFuPage.openId, "UTF-8");
			url += "&token=" + URLEncoder.encode(KeFuPage.token, "UTF-8");
			url += "&account=" + URLEncoder.encode(KeFuPage.account, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("NDK_INFO", "KeFuPage getUrl error.");
			e.printStackTrace();
		}
		
		// Each extra parameter becomes "&key=value", with only the value encoded, so a key holding
		// "&" or "=" changes the query.
		for (Entry<String, String> entry : KeFuPage.urlParams.entrySet()){
			try {
				url += "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("NDK_INFO", "KeFuPage getUrl error key:" + entry.getKey());
				e.printStackTrace();
			}
		}
		
		return url;
	}
	
}

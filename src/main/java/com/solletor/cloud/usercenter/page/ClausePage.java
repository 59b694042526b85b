/*
 * Runs the clause screen as a separate activity that shows UserCenterConfig.clauseUrl in a WebView
 * with a close button. show starts it from any activity, and onCreate first finishes any earlier
 * instance, then records itself in the static fields and builds the view. The close button calls
 * the static close, which finishes whichever instance is current. onDestroy clears the static
 * fields only when they still point at the instance being destroyed. The other lifecycle methods
 * only log.
 */
package com.solletor.cloud.usercenter.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.UserCenterConfig;

/**
 * Activity that shows the clause URL in a WebView. The static fields hold the latest instance, until
 * it is destroyed, so that close() can finish it from anywhere.
 */
public class ClausePage extends Activity{
	private static Activity activity=null;
	private static WebView webView=null;
	private static ImageButton closeButton=null;

	public static void close(){
		if(activity!=null)
			activity.finish();
	}
	
	public static void show(Activity act) {
		// A new activity is started on top of the caller; the caller is not kept.
		Intent intent = new Intent(act, ClausePage.class);
        act.startActivity(intent);
	}
	
	/**
	 * Reads the static activity field, so it must run after onCreate has assigned it.
	 */
	public void setupView(){
		activity.setContentView(ResID.get("layout", "tool_bar_main_page"));
		View contentView=activity.getWindow().getDecorView();
		
		webView=(WebView) contentView.findViewById(ResID.get("id", "webView1"));
		// removeJavascriptInterface exists only from API level 11 (HONEYCOMB), so older devices
		// skip these calls.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}		
		
		closeButton=(ImageButton) contentView.findViewById(ResID.get("id", "imageButton1"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ClausePage.close();
			}
		});
		
		Log.d(UserCenterConfig.logTag, "web "+UserCenterConfig.clauseUrl);
		// With caching off, each opening loads the page fresh from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(UserCenterConfig.logTag, "web onPageFinished");
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(UserCenterConfig.logTag, "web onPageStarted");
			}
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(UserCenterConfig.logTag, "web shouldOverrideUrlLoading");
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			public void onScaleChanged(WebView view, float oldScale, float newScale){
				Log.d(UserCenterConfig.logTag, "web onScaleChanged");
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d(UserCenterConfig.logTag, "web onReceivedError");
			}
		});
		webView.loadUrl(UserCenterConfig.clauseUrl);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before this instance is recorded, so it finishes the previous instance and only one
		// clause page stays open.
		close();
		activity=this;
		setupView();
	}

	@Override
	protected void onDestroy() {
		Log.e(UserCenterConfig.logTag, "ClausePage onDestroy");
		// An older instance can be destroyed after a newer one has taken over the fields; the
		// identity check keeps that from clearing the newer references.
		if(activity==this){
			activity=null;
			webView=null;
			closeButton=null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.e(UserCenterConfig.logTag, "ClausePage onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.e(UserCenterConfig.logTag, "ClausePage onResume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.e(UserCenterConfig.logTag, "ClausePage onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.e(UserCenterConfig.logTag, "ClausePage onStop");
		super.onStop();
	}
	
	
}

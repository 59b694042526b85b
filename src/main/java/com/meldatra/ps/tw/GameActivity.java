/*
 * Game activity that adds SDK wiring on top of BaseActivity. onCreate creates the analytics,
 * billing, Google sign-in and Facebook helpers and gives each to its manager singleton; the result
 * and lifecycle callbacks then forward to those same objects. It supplies GameGLSurfaceView as the
 * render view and publishes itself through the static getActivity. sanalyze, billingUtil and
 * fbUtil are only assigned in onCreate, so the later callbacks depend on onCreate having
 * completed.
 */
package com.meldatra.ps.tw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solletor.cloud.CustomFunctionManager;
import com.solletor.cloud.FBManager;
import com.solletor.cloud.GoogleBillingManager;
import com.solletor.cloud.SanalyzeManager;
import com.solletor.cloud.UserCenter;
import com.solletor.cloud.VideoViewManager;
import com.solletor.cloud.facebook.FBUtil;
import com.solletor.cloud.googlebilling.GoogleBillingUtil;
import com.solletor.cloud.sanalyze.Sanalyze;
import com.solletor.analytics.AppsFlyerListener;
import com.solletor.analytics.FacebookListener;
import com.solletor.analytics.GoogleConversionListener;
import com.solletor.googleplus.GoogleAccount;
import com.solletor.googleplus.GooglePlus;
import com.facebook.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends BaseActivity {
	/**
	 * Set to the newest instance in onCreate and never cleared in this class; null until the first
	 * onCreate.
	 */
	private static Activity activity = null;
	public static Activity getActivity() {
		return activity;
	}


	private Sanalyze sanalyze = null;
	private GoogleBillingUtil billingUtil = null;
	private FBUtil fbUtil = null;

	@Override
	public Cocos2dxGLSurfaceView CreateView() {
		// Replaces the default view so key presses reach GameGLSurfaceView's KeFuPage check first.
		return new GameGLSurfaceView(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super passes the result to the engine on the GL thread; the four helpers below then get
		// every result on the UI thread, whatever the requestCode.
		super.onActivityResult(requestCode, resultCode, data);
		billingUtil.handleActivityResult(requestCode, resultCode, data);
		GooglePlus.getInstance().handleActivityResult(requestCode, resultCode,
				data);
		GoogleAccount.getInstance().handleActivityResult(requestCode,
				resultCode, data);
		fbUtil.handleActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super runs first, so appContext, config and the engine are set up before any SDK helper
		// is created.
		super.onCreate(savedInstanceState);

		activity = this;

		VideoViewManager.GetInstance().setActivity(this);

		UserCenter.getInstance().bindActivity(this, 60000);

		sanalyze = new Sanalyze();
		sanalyze.setBaseUrl("oversea");
		sanalyze.init(this, "YOUR_SANALYZE_APP_ID",
				"YOUR_SANALYZE_APP_KEY", "GooglePlay");
		// Each helper is created here and then given to its manager singleton through setListener.
		SanalyzeManager.GetInstance().setListener(sanalyze);

		billingUtil = new GoogleBillingUtil(this);
		GoogleBillingManager.GetInstance().setListener(billingUtil);


		GooglePlus.getInstance().init(this);
		GoogleAccount.getInstance().init(this);

		fbUtil = new FBUtil();
		fbUtil.init(this, savedInstanceState);
		FBManager.GetInstance().setListener(fbUtil);


		// Custom modules are registered with CustomFunctionManager under each listener's
		// moduleName key.
		CustomFunctionManager.GetInstance().register(
				FacebookListener.moduleName, new FacebookListener());

		CustomFunctionManager.GetInstance().register(
				AppsFlyerListener.moduleName, new AppsFlyerListener());
		
		
		// Google conversion tracking
		AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(),
	              "YOUR_CONVERSION_ID", 
	              "YOUR_CONVERSION_LABEL",
	              "0.00", 
	              false);
		
		CustomFunctionManager.GetInstance().register(
				GoogleConversionListener.moduleName, new GoogleConversionListener());
	}

	@Override
	protected void onDestroy() {
		// super runs first, so the GL-thread process kill is already posted before the movie stops
		// and fbUtil is destroyed.
		super.onDestroy();

		VideoViewManager.GetInstance().stopMovie();

		fbUtil.destroy();
	}

	@Override
	protected void onPause() {
		// The SDK pause calls run before super.onPause, which may go on to call onStop through
		// stopIfHidden.
		UserCenter.getInstance().hideToolbar();
		VideoViewManager.GetInstance().pauseMovie();

		sanalyze.onBackground();

		fbUtil.pause();

		AppEventsLogger.deactivateApp(this);

		super.onPause();
	}

	@Override
	protected void onResume() {
		// super.onResume runs first and may call onStart through startIfVisible before the SDK
		// helpers resume.
		super.onResume();

		VideoViewManager.GetInstance().resumeMovie();

		sanalyze.onForeground();
		UserCenter.getInstance().showToolbar();

		fbUtil.resume();

		AppEventsLogger.activateApp(this);

	}

	/**
	 * Delegates to BaseActivity, so manual calls from startIfVisible still set started and
	 * foregroundStart.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

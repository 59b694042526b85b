/*
 * Drives one full-screen video for a Cocos2d-x activity through static state: the activity and
 * container set by setActivity, the current VideoViewEx, and the callback ids passed back to
 * native code. Playback is set up on the UI thread, and video events are forwarded to the GL
 * thread, where they become native finish or click calls. setActivity must run before any other
 * method, because they all use the stored activity or container.
 */
package com.solletor.cloud;

import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class VideoViewManager {
	private static VideoViewManager instance = new VideoViewManager();

	static Cocos2dxActivity activity = null;
	static VideoViewEx videoView = null;
	static FrameLayout videoContainer = null;
	static String clickId = null;
	static String finishId = null;
	static String videoFileName = null;

	public static VideoViewManager GetInstance() {
		return instance;
	}

	public void setActivity(Cocos2dxActivity activity) {
		VideoViewManager.activity = activity;
		videoContainer = new FrameLayout(VideoViewManager.activity);
	}

	public static void PlayMove(final String videoFile, final String callback_click, final String callback_finish) {
		activity.runOnUiThread(new Runnable() {			
			public void run() {	
				clickId   = callback_click;
				finishId = callback_finish;	
				videoFileName = videoFile;
				VideoViewManager.GetInstance().PlayMove_(0);
		  }
		});
	}
	
	public static void StopMove() {
		activity.runOnUiThread(new Runnable() {			
			public void run() {	
				if(videoView != null)
				{
					videoView.stopPlayback();
					videoContainer.removeAllViews();
					videoView = null;
					
					if (videoContainer.getParent() != null) 
						((ViewGroup)videoContainer.getParent()).removeView(videoContainer);					
				}
		  }
		});
	}
	
	/**
	 * Must run on the UI thread, where StopMove's runOnUiThread runs at once, so the previous view
	 * is removed before the container is added again. start only records the request because the
	 * surface does not exist yet, and playback begins once the player is prepared.
	 */
	public static void PlayMove_(int step) {
		StopMove();
		
		FrameLayout.LayoutParams framelayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		activity.addContentView(videoContainer, framelayout);
				
		videoView = new VideoViewEx(activity);
		videoView.setOnCompletionListener(eventListener);	    
		videoContainer.addView(videoView);
		videoView.setZOrderOnTop(true);			
		Display display = activity.getWindowManager().getDefaultDisplay();
  	videoView.setViewRect(0, 0, display.getWidth(), display.getHeight());	    
		videoView.setKeepRatio(true);
    videoView.setVisibility(View.VISIBLE);
    videoView.setVideoFileName(videoFileName);
    videoView.start();
    videoView.seekTo(step);
	}
	
	
	final native void nativeOnMovieFinish(String strCallBack);
	final native void nativeOnMovieClick(String strCallBack);

	/**
	 * Runs on the GL thread: events 3 and 4 end the movie and report finishId, 5 reports clickId,
	 * and start and pause events are ignored.
	 */
	static VideoViewEx.OnVideoEventListener eventListener = new VideoViewEx.OnVideoEventListener() {
		public void onVideoEvent(final int eventType, int eventArg) {
			activity.runOnGLThread(new Runnable() {
				public void run() {
					switch (eventType) {
					case 3:
					case 4:
						VideoViewManager.StopMove();
						VideoViewManager.GetInstance().nativeOnMovieFinish(finishId);
						break;

					case 5:
						VideoViewManager.GetInstance().nativeOnMovieClick(clickId);
						break;

					default:
						break;
					}
				}
			});
		}
	};
	
	public void stopMovie()
	{
		StopMove();
	} 
	
	public void pauseMovie()
	{
		if(videoView != null)
		videoView.pause();
	} 
	
	public void resumeMovie()
	{
		if(videoView != null)
			videoView.resumeOrStart();
	} 
	
}

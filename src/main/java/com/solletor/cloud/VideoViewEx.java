/*
 * Plays one video on a SurfaceView and implements MediaController's control interface. A source
 * set by URL or file name is opened only once the surface exists, and the MediaPlayer is prepared
 * asynchronously. playerState tracks what the player has reached and targetState records what
 * callers asked for, so the prepared callback can apply a stored seek position and start playback
 * that was requested earlier. Layout comes from a requested rectangle and the video size, with the
 * aspect ratio optionally kept. Start, pause, completion, error and touch events are reported
 * through one OnVideoEventListener as integer event types.
 */
package com.solletor.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;
import java.util.Map;

public class VideoViewEx extends SurfaceView implements MediaController.MediaPlayerControl 
{
	String 	logTag 				= "VideoView";
	/**
	 * Values set in this class: 0 with no player, 1 while preparing, 2 once prepared, 3 after
	 * start, 4 after pause, 5 at completion, -1 after an error.
	 */
	int     playerState    	   = 0;
	/**
	 * Uses the same values as playerState but is set by start, pause, completion, errors and
	 * release; onPrepared and surfaceChanged start playback only when it is 3.
	 */
	int     targetState        = 0;
	SurfaceHolder   surfaceHolder   = null;
	MediaPlayer     mediaPlayer     = null;
	int videoWidth 		= 0;
	int videoHeight 	= 0;
		
	/**
	 * Receives event 0 on start, 1 on pause, 3 on completion or when the error dialog is
	 * dismissed, 4 from resumeOrStart after the surface was lost, and 5 when a touch is released.
	 */
	OnVideoEventListener eventListener = null;
	MediaPlayer.OnPreparedListener userPreparedListener = null;
	MediaPlayer.OnErrorListener	   userErrorListener = null;

	
	protected Context context = null;
	/**
	 * Rectangle requested through setViewRect; a zero width or height makes updateLayout use the
	 * video's own size instead.
	 */
	protected int layoutLeft   = 0;
	protected int layoutTop    = 0;
	protected int layoutWidth  = 0;
	protected int layoutHeight = 0;
 
	/**
	 * Rectangle computed by updateLayout and applied as the surface size and the frame-layout
	 * margins; onMeasure reports this size once the video size is known.
	 */
	protected int displayLeft   = 0;
	protected int displayTop    = 0;
	protected int displayWidth  = 0;
	protected int displayHeight = 0;
	private Uri videoUri;
	private int duration;
	private int seekCount = 0;
	
	int bufferPercent;
	/**
	 * Position in milliseconds to seek to once the player is prepared; seekTo stores it while not
	 * in playback state, and pause and setVisibility record the current position here.
	 */
	int resumePosition;
	boolean pendingStart = false;
	private boolean wasPlayingBeforeHidden = false;
	
	private static VideoViewManager manager = new VideoViewManager();
	/**
	 * When true, openVideo reads assetFileName from the app's assets instead of opening videoUri.
	 */
	private boolean  useAssetFile  = false;
	private String   assetFileName = null;
	private boolean keepRatio = false;

	public static interface OnVideoEventListener 
	{
		 public void onVideoEvent(int type, int param);
    }

	public static VideoViewManager GetInstance()
	{
		return manager;
	}
	
	public VideoViewEx(Activity activity) 
	{
		super(activity);
		context = activity;
		initView();
	}
	
	/**
	 * Sizing the surface buffer to the video lets surfaceChanged see matching dimensions and start
	 * playback.
	 */
	protected OnVideoSizeChangedListener videoSizeListener = new OnVideoSizeChangedListener() 
	{		
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
		{
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
			}
		}
	};
	
	/**
	 * The state is set to prepared first because seekTo and start act only in playback state; the
	 * stored position is applied before start so playback begins there, and start runs only if it
	 * was requested earlier.
	 */
	OnPreparedListener preparedListener = new OnPreparedListener() 
	{
		public void onPrepared(MediaPlayer mp) 
		{
			playerState = 2;
			if(userPreparedListener != null)
				userPreparedListener.onPrepared(mediaPlayer);
			
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			if (resumePosition != 0) 
				seekTo(resumePosition);
			if (videoWidth != 0 && videoHeight != 0) 
				updateLayout();
			if (targetState == 3) 
				start();
		}
	};
	
	/**
	 * Setting targetState away from 3 keeps surfaceChanged from restarting a finished video.
	 */
	private OnCompletionListener completionListener = new OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mp)
		{
			playerState = 5;
			targetState = 5;
			if (eventListener != null)
				eventListener.onVideoEvent(3, 0);
    }
  };
 
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call the
	 * completion listener. A user error listener that returns true suppresses the dialog.
	 * Otherwise a dialog built from platform string resources is shown, but only while the view is
	 * attached to a window, and its button reports event 3.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
	{
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err)
		{
			Log.d(logTag, "Error: " + framework_err + "," + impl_err);
			playerState = -1;
			targetState = -1;

			if ( (userErrorListener == null) || (userErrorListener.onError(mediaPlayer, framework_err, impl_err) == false) )
			{
				if (getWindowToken() != null)
				{
					Resources r = context.getResources();
					int messageId;

					if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) 
						messageId = r.getIdentifier("VideoView_error_text_invalid_progressive_playback", "string", "android");
					else 
	      		messageId = r.getIdentifier("VideoView_error_text_unknown", "string", "android");

					int titleId = r.getIdentifier("VideoView_error_title", "string", "android");
					int buttonId = r.getIdentifier("VideoView_error_button", "string", "android");

					new AlertDialog.Builder(context)
			    			.setTitle(r.getString(titleId))
			    			.setMessage(messageId)
			    			.setPositiveButton(r.getString(buttonId), new DialogInterface.OnClickListener()
			    			{
			    				public void onClick(DialogInterface dialog, int whichButton)
			    				{
			    		 			//调用失败，调用父亲的接口。
			    					if (eventListener != null)
			    						eventListener.onVideoEvent(3, 0);
			    				}
			    			})
			    		.setCancelable(false)
			    		.show();
				}
			}
			return true;
		}
	};

	private OnBufferingUpdateListener bufferingListener = new OnBufferingUpdateListener()
	{
		public void onBufferingUpdate(MediaPlayer mp, int percent)
		{
			bufferPercent = percent;
		}
	};

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() 
  {	
		// Starts only if start was requested and the surface now matches the video size set by the
		// size listener.
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
			boolean isValidState =  (targetState == 3);
			boolean hasValidSize = (videoWidth == width && videoHeight == height);
			if (mediaPlayer != null && isValidState && hasValidSize) 
			{
				if (resumePosition != 0)
					seekTo(resumePosition);
				start();
			}
		}
		
		// openVideo returns early without a surface, so a source set before this point is opened
		// here.
		public void surfaceCreated(SurfaceHolder holder) 
		{
			surfaceHolder = holder;		
			openVideo();
		}
		
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			surfaceHolder = null;
			// The player cannot outlive its surface. Until openVideo opens a new one, resumeOrStart
			// asks the listener to restart (event 4) instead of resuming a released player.
			releaseMediaPlayer(true);
			pendingStart = true;
		}
	};
	
	public void setVideoURL(String url)
	{
		useAssetFile = false;
		setVideoSource(Uri.parse(url), null);
	}
	
	/**
	 * An absolute path inside the app's data directory becomes an asset path: for
	 * /data/data/pkg/movies/a.mp4, the text after pkg and its slash gives movies/a.mp4. Other
	 * absolute paths go through Uri.parse, and relative names are treated as asset names.
	 */
	public void setVideoFileName(String name)
{
		Log.e("NDK_INFO", "video path:" + name);
		if(name.startsWith("/"))
		{
			String pkgName = context.getPackageName();
			
			if(name.contains("/data/data/" + pkgName))
			{
				// keep only the part after the package directory and read it from the assets
				int len = name.indexOf(pkgName) + pkgName.length();
				name = name.substring(len + 1);
				assetFileName = name;
				useAssetFile = true;
				setVideoSource(Uri.parse(name), null);
		}
		else
		{
				useAssetFile = false;
				setVideoSource(Uri.parse(name), null);
			}
		}
		else
		{
			assetFileName = name;
			useAssetFile = true;
			setVideoSource(Uri.parse(name), null);
		}							
	}
	
	/**
	 * Resets the seek position and video size kept from an earlier source before opening the new
	 * one.
	 */
	private void setVideoSource(Uri uri, Map headers) 
	{
		videoUri = uri;
		resumePosition = 0;
		videoWidth = 0;
		videoHeight = 0;
		openVideo();
		requestLayout();
		invalidate();
	}
	
	/**
	 * status decides whether targetState is cleared too; openVideo passes false so that a start
	 * requested before reopening still takes effect when the new player is prepared.
	 */
	final void releaseMediaPlayer(boolean status) 
	{
		if (mediaPlayer != null) 
		{
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			playerState = 0;
			
			if (status) 
				targetState = 0;
		}
	}

	private void initView() 
	{
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
		playerState = 0;
		targetState = 0;
	}
	
	/**
	 * Does nothing until both a surface and a source exist. It broadcasts a pause command to the
	 * music service, then builds a new player wired to this view's listeners. Assets are opened by
	 * descriptor with offset and length, since an asset is a slice of a larger file.
	 */
	final void openVideo() 
	{
		if ((surfaceHolder == null) || (useAssetFile && assetFileName == null) || (!useAssetFile && videoUri == null))
		{
			return;
		}
	  
		Intent localIntent = new Intent("com.android.music.musicservicecommand");
		localIntent.putExtra("command", "pause");
		context.sendBroadcast(localIntent);
    
		try {
		  // A player from an earlier source or a failed open is let go first; targetState stays.
		  releaseMediaPlayer(false);
		  mediaPlayer = new MediaPlayer();
		  mediaPlayer.setOnPreparedListener(preparedListener);
		  mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);		  
		  mediaPlayer.setOnCompletionListener(completionListener);
		  mediaPlayer.setOnErrorListener(errorListener);
		  mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		  mediaPlayer.setDisplay(surfaceHolder);
		  mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		  mediaPlayer.setScreenOnWhilePlaying(true);
		  // -1 means not yet read; getDuration fills it in once the player is prepared.
		  duration = -1;
		  bufferPercent = 0;
		  
		  if (useAssetFile) {
		  	AssetFileDescriptor afd = context.getAssets().openFd(assetFileName);
		    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		    afd.close();
		  }					    
		  else
		    mediaPlayer.setDataSource(context, videoUri);
		  
		  mediaPlayer.prepareAsync();
		  playerState = 1;
		  // Reopened on a new surface, so resumeOrStart resumes this player again.
		  pendingStart = false;

		}
		catch (IOException eio) 
		{
		  // Open failures go through the same error listener, so the user listener or the dialog
		  // handles them like playback errors.
		  Log.w(logTag, "Unable to open content: " + videoUri, eio);
		  playerState = -1;
		  targetState = -1;
		  errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	  }
	  catch(IllegalArgumentException ex) 
	  {
		  Log.w(logTag, "Unable to open content: " + videoUri, ex);
		  playerState = -1;
		  targetState = -1;
		  errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	  }
	}

	/**
	 * Unlike releaseMediaPlayer, this stops the player first and always clears targetState, so a
	 * later prepared player does not start by itself.
	 */
	public void stopPlayback() 
	{
		if (mediaPlayer != null) 
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playerState = 0;
			targetState = 0;
		}
	}

	public void setViewRect(int x, int y, int width, int height)
	{
		layoutLeft   = x;
		layoutTop    = y;
		layoutWidth  = width;
		layoutHeight = height;
 
		if((videoWidth != 0) && (videoHeight != 0))
			updateLayout();
	}

	/**
	 * Without keepRatio the layout rectangle is used as is. With it, cross products compare the
	 * aspect ratios and the video is scaled to fit and centred: a 1280x720 video in a 1000x1000
	 * layout gives 1280000 > 720000, so the size becomes 1000x562 (562.5 truncated) and the top
	 * offset grows by (1000-562)/2 = 219.
	 */
	public void updateLayout()
	{
		if((layoutWidth == 0) || (layoutHeight == 0))
	  {
			displayLeft   = layoutLeft;
			displayTop    = layoutTop;
			displayWidth  = videoWidth;
			displayHeight = videoHeight;
	  }
	  else
	  {
	  	if (keepRatio)
	  	{
	  		if (videoWidth * layoutHeight > layoutWidth * videoHeight) 
	  		{
	  			displayWidth = layoutWidth;
	  			displayHeight = (layoutWidth * videoHeight) / videoWidth;
	  		} 
	  		else if (videoWidth * layoutHeight < layoutWidth * videoHeight) 
	  		{
	  			displayWidth = (layoutHeight * videoWidth) / videoHeight;
	  			displayHeight = layoutHeight;
	  		} 
	  		else 
	  		{
	  			displayWidth = layoutWidth;
	  			displayHeight = layoutHeight;
	  		}
	  		displayLeft = layoutLeft + (layoutWidth - displayWidth) / 2;
				displayTop = layoutTop + (layoutHeight - displayHeight) / 2;	  		
	  	}
	  	else
	  	{
	  		displayLeft   = layoutLeft;
				displayTop    = layoutTop;
				displayWidth  = layoutWidth;
				displayHeight = layoutHeight;  
	  	}
	  }

	  // The surface buffer is fixed to the display size, and the view is positioned through
	  // FrameLayout margins while onMeasure supplies its size.
	  getHolder().setFixedSize(displayWidth, displayHeight);
	  
	  FrameLayout.LayoutParams lp = 
	  		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
	  				FrameLayout.LayoutParams.WRAP_CONTENT);    
	  lp.leftMargin = displayLeft;
	  lp.topMargin  = displayTop;
	  setLayoutParams(lp);
	}

	/**
	 * After the surface was lost, pendingStart makes this report event 4 with the saved position
	 * instead of touching the released player; otherwise it resumes only a player left paused by
	 * pause.
	 */
	public void resumeOrStart()
	{
		if (pendingStart && eventListener != null)
		{
			eventListener.onVideoEvent(4, resumePosition);
		}
		else if (isInPlaybackState())
		{
			if (playerState == 4)
			{
				mediaPlayer.start();
				playerState = 3;
				if (eventListener != null)
					eventListener.onVideoEvent(0, 0);
			}
		}
	}

	public boolean canPause() 
	{
		return true;
	}
	
	public boolean canSeekBackward() 
	{
		return true;
	}
	
	public boolean canSeekForward() 
	{
		return true;
	}
	
	public int getAudioSessionId() 
	{
		return mediaPlayer.getAudioSessionId();
	}
	
	/**
	 * Reports the percentage from the last buffering update, or 0 without a player.
	 */
	public int getBufferPercentage() 
	{
		if (mediaPlayer != null) 
			return bufferPercent;
		return 0;
	}
	
	public int getCurrentPosition() 
	{
		if (isInPlaybackState())
			return mediaPlayer.getCurrentPosition();
		return 0;
	}
	
	/**
	 * Caches a positive duration read from the player; outside playback state the cache is reset
	 * to -1 and returned.
	 */
	public int getDuration() 
	{
		if (isInPlaybackState()) 
		{
			if (duration > 0) 
				return duration;
			duration = mediaPlayer.getDuration();
			return duration;
		}
		duration = -1;
		return duration;
	}
	
	/**
	 * True once prepared: a player exists and its state is none of -1, 0 or 1.
	 */
	public boolean isInPlaybackState() 
	{
		return (mediaPlayer != null) &&	 (playerState != -1) &&	 (playerState != 0) &&	 (playerState != 1);		
	}
	
	public boolean isPlaying() 
	{
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}
	
	/**
	 * Ignores the measure specs and reports the computed display size once the video size is
	 * known, otherwise the requested layout size.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		if((videoWidth != 0) && (videoHeight != 0))
	  { 
	  	setMeasuredDimension(displayWidth, displayHeight); 
	  
	  	Log.e(logTag, displayWidth + ":" + displayHeight);
	  }
	  else
	  {
	  	setMeasuredDimension(layoutWidth, layoutHeight);
	  
	  	Log.e(logTag, layoutWidth + ":" + layoutHeight);
	  }
	}
	
	/**
	 * Consumes every touch event; only a finger lift is reported, as event 5.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) 
	{
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) 
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			if (eventListener != null)
				eventListener.onVideoEvent(5, 0);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * targetState is set even when nothing was playing, so a player that is still preparing will
	 * not start itself once prepared.
	 */
	public void pause() 
	{
		if (isInPlaybackState() && mediaPlayer.isPlaying()) 
		{
			resumePosition = getCurrentPosition();
			mediaPlayer.pause();
			playerState = 4;
			if (eventListener != null)
				eventListener.onVideoEvent(1, 0);
		}
		targetState = 4;
	}

	/**
	 * Before the player is prepared the position is only stored, and onPrepared seeks to it; a
	 * direct seek clears the stored value so it is not applied twice.
	 */
	public void seekTo(int msec) 
	{
		if (isInPlaybackState()) 
		{
			mediaPlayer.seekTo(msec);
			resumePosition = 0;
		} 
		else 
		{
			resumePosition = msec;
		}
	}


	/**
	 * While the video size is still zero, the cross products are equal, so the layout rectangle is
	 * used unchanged and no division by zero occurs.
	 */
	public void setKeepRatio(boolean status) {	
		keepRatio = status;
		updateLayout();
	}

	/**
	 * Registers the listener for every video event type, not only completion.
	 */
	public void setOnCompletionListener(OnVideoEventListener listener) {
		eventListener = listener;		
	}

	/**
	 * Hiding with INVISIBLE remembers whether playback was running and its position; any other
	 * visibility, including GONE, restarts playback if it was running before.
	 */
	@Override
	public void setVisibility(int visibility) 
	{
		if (visibility == View.INVISIBLE) 
		{			
			wasPlayingBeforeHidden = isPlaying();			
			if (wasPlayingBeforeHidden) 
			{
				resumePosition = getCurrentPosition();
			}
		} 
		else 
		{				
			if (wasPlayingBeforeHidden) 
			{
				start();
				wasPlayingBeforeHidden = false;
			}
		}
		
		super.setVisibility(visibility);	
	}

	/**
	 * targetState is set even before preparation, so onPrepared or surfaceChanged starts playback
	 * later.
	 */
	@Override
	public void start() 
	{
		if (isInPlaybackState()) 
		{
			mediaPlayer.start();
			playerState = 3;
			if (eventListener != null)
				eventListener.onVideoEvent(0, 0);
		}
		targetState = 3;
	}
}

/*
 * Drives VideoViewManager the way native code does and checks what reaches the native side through
 * NativeCalls. Each test starts a movie with play(), which gives the Robolectric media player
 * shadow a duration for the file, calls PlayMove with a tap tag and an end tag, then fires the
 * fake surface callbacks so the player can start. Native reports are posted rather than made
 * inline, so assertions check the empty list first and the reports only after idle() has drained
 * the main looper.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import support.GameCase;
import support.NativeCalls;

public class VideoViewManagerTest extends GameCase {
	@Test
	public void movieFillsTheScreenAnswersTapsPausesWithTheGameAndReportsItsEnd() {
		// play() registers a 5000 ms movie, so the later six-second idle runs past its end.
		VideoViewEx video = play("/sdcard/Movies/intro.mp4");
		assertTrue(video.isPlaying());
		Display display = game.get().getWindowManager().getDefaultDisplay();
		// Compared as one "WxH" string so a failure shows both dimensions at once.
		assertEquals(display.getWidth() + "x" + display.getHeight(), video.getWidth() + "x" + video.getHeight());

		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// The "[]" here proves the tap report is posted to the main looper and arrives only after
		// idle().
		assertEquals("[]", NativeCalls.all().toString());
		idle();
		assertEquals("[nativeOnMovieClick(tapped)]", NativeCalls.all().toString());

		game.pause();
		assertFalse(video.isPlaying());
		game.resume();
		assertTrue(video.isPlaying());
		// Six seconds covers the 5000 ms duration given in play(), so completion fires and the end
		// tag "ended" is reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("[nativeOnMovieClick(tapped), nativeOnMovieFinish(ended)]", NativeCalls.all().toString());
		// On completion the container is detached from its parent.
		assertNull(VideoViewManager.videoContainer.getParent());
	}

	@Test
	public void unreadableMovieEndsThroughItsDialogAndStopMoveEndsOneQuietly() {
		// addException makes opening this data source throw, so the manager shows an alert instead
		// of playing.
		ShadowMediaPlayer.addException(source("/sdcard/gone.mp4"), new IOException("gone"));
		play("/sdcard/gone.mp4");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("[]", NativeCalls.all().toString());
		// Pressing the dialog's positive button ends the movie, but the end report still waits for
		// idle().
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[nativeOnMovieFinish(ended)]", NativeCalls.all().toString());

		VideoViewEx video = play("/sdcard/b.mp4");
		assertTrue(video.isPlaying());
		// StopMove stops and detaches at once; the six-second idle below proves no end report
		// follows, so the list still holds only the first movie's end.
		VideoViewManager.StopMove();
		assertFalse(video.isPlaying());
		assertNull(VideoViewManager.videoContainer.getParent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("[nativeOnMovieFinish(ended)]", NativeCalls.all().toString());
	}

	@Test
	public void aNewSourceLetsTheOldPlayerGoAndAReopenedMovieResumesWithTheGame() {
		VideoViewEx video = play("/sdcard/Movies/intro.mp4");
		// Kept so the test can check that switching sources releases this player.
		MediaPlayer first = video.mediaPlayer;
		// Media info for the new source is registered before the switch, as play() does for its
		// files.
		ShadowMediaPlayer.addMediaInfo(source("/sdcard/b.mp4"), new MediaInfo(5000, 0));
		video.setVideoFileName("/sdcard/b.mp4");
		// State END shows the old player was released when the new file name was set.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		idle();

		// Hidden and shown again: the system replaces the surface and the movie plays on.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
		video.setVisibility(View.INVISIBLE);
		// Surface callbacks are fired by hand, as in play(); destroy then create mimics the system
		// replacing the surface while the view is hidden.
		holder.getCallbacks().forEach(c -> c.surfaceDestroyed(holder));
		video.setVisibility(View.VISIBLE);
		holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
		idle();
		// pause() returns the controller so resume() chains; after the surface change the movie
		// must restart with the game and make no native report.
		game.pause().resume();
		idle();
		assertTrue(video.isPlaying());
		assertEquals("[]", NativeCalls.all().toString());

		// A VideoViewEx built directly, never passed through PlayMove, still reports a touch as
		// handled.
		VideoViewEx bare = new VideoViewEx(game.get());
		assertTrue(bare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0)));
	}

	private DataSource source(String file) {
		// Builds the DataSource key that ShadowMediaPlayer looks media info and exceptions up by,
		// from the path parsed as a Uri.
		return DataSource.toDataSource(game.get(), Uri.parse(file));
	}

	/** Native code starts the movie; the system creates its surface and the player starts. */
	private VideoViewEx play(String file) {
		// Only sources with no info yet get a 5000 ms movie whose preparation takes no time; info
		// a test registered itself is kept.
		if (ShadowMediaPlayer.getMediaInfo(source(file)) == null) {
			ShadowMediaPlayer.addMediaInfo(source(file), new MediaInfo(5000, 0));
		}
		VideoViewManager.PlayMove(file, "tapped", "ended");
		// videoView is the static view PlayMove has just set up.
		VideoViewEx video = VideoViewManager.videoView;
		SurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
		// Each registered callback gets surfaceCreated with the same fake holder, as the system
		// would once the view is attached.
		for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		idle();
		return video;
	}
}

/*
 * Builds the game screen under Robolectric, then checks that pausing it leaves AppEventsLogger
 * inactive and resuming it makes it active again.
 */
package com.meldatra.ps.tw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.AppEventsLogger;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
	@Test
	public void resumeActivatesAndPauseDeactivatesAppEvents() {
		// The app's data folder is created first, just as the system creates it when it installs
		// the app.
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		game.pause();
		assertFalse(AppEventsLogger.isAppActive());
		game.resume();
		assertTrue(AppEventsLogger.isAppActive());
	}
}

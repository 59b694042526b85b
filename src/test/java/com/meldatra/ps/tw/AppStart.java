/*
 * Walks the launch path and prints each step. It starts a local PlatformServer and points the
 * platform.url property at it. It builds MainActivity and follows the intent MainActivity started
 * into GameActivity. It then drives GameActivity through create, start and resume one step at a
 * time, lists every call the engine was handed, and names the view at the top of the content area.
 */
package com.meldatra.ps.tw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solletor.platform.PlatformServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import support.NativeCalls;

/**
 * Starts the app as the system and the engine would, and prints each step.
 * Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		PlatformServer server = new PlatformServer();
		// Set before any activity is built, so anything launched below that reads platform.url
		// gets this server's address.
		System.setProperty("platform.url", server.start());
		say("platform server replacement at " + server.url());
		new File("/data/data/com.meldatra.ps.tw").mkdirs();

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		say("MainActivity started " + next.getComponent().getShortClassName()
				+ (main.get().isFinishing() ? " and finished" : ""));

		// Built from the intent MainActivity started, so GameActivity sees what MainActivity put
		// in it. The lifecycle steps are run one by one rather than through setup() so that each
		// can be printed.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next);
		game.create();
		say("GameActivity created");
		game.start();
		say("GameActivity started");
		game.resume().visible();
		say("GameActivity resumed");
		for (String call : NativeCalls.all()) {
			say("  engine was handed " + call);
		}
		Activity up = game.get();
		// Child 0 of android.R.id.content is the view the activity set as its content.
		say("screen up: " + up.getClass().getSimpleName() + ", resumed, showing "
				+ ((ViewGroup) up.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());
		// Stopped at the end so the server does not outlive the run.
		server.stop();
	}

	private static void say(String line) {
		System.out.println("[start] " + line);
	}
}

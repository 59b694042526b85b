/*
 * Runs the analytics calls native code makes against a local PlatformServer, whose address is
 * handed to the app in the platform.url system property. Starting GameActivity wires up
 * SanalyzeManager. Events and script errors are sent off the main thread, so tests poll the server
 * with waitFor and then sleep so that any further sends land before counting. Resume and pause
 * report sessions, and the dump scan at start uploads the newest .dmp file with device values and
 * then clears the dump directory.
 */
package com.solletor.cloud.sanalyze;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.meldatra.ps.tw.GameActivity;
import com.solletor.cloud.SanalyzeManager;
import com.solletor.platform.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The analytics jobs as native code and the system drive them, through GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class SanalyzeTest {
	private static final String APP_ID = "YOUR_SANALYZE_APP_ID";
	private PlatformServer server;
	private File dumpDir;

	@Before
	public void startServer() throws Exception {
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		server = new PlatformServer();
		// start() returns the address handed to the app through this property, set before any
		// activity is built.
		System.setProperty("platform.url", server.start());
		dumpDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dump");
		// A fixed ANDROID_ID lets the android_id device value and upload parameter be compared
		// exactly.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ActivityController<GameActivity> startGame() {
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times with 50 ms sleeps, about ten seconds, then drains the main looper
		// so posted work finishes before the final check.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void eventReachesServerWithItsParametersAsStrings() throws Exception {
		startGame();
		// The first three calls carry bad JSON, a null name or null params, and none of them may
		// reach the server.
		SanalyzeManager.on_event("level_up", "not json");
		SanalyzeManager.on_event(null, "{}");
		SanalyzeManager.on_event("level_up", null);
		SanalyzeManager.on_event("level_up", "{\"lv\":3,\"map\":{\"a\":1}}");
		waitFor(() -> server.events().size() > 0);
		// The extra 200 ms gives any wrongly sent event time to arrive, so the count of one means
		// something.
		Thread.sleep(200);
		List<JSONObject> events = server.events();
		assertEquals(1, events.size());
		JSONObject e = events.get(0);
		assertEquals(APP_ID, e.getString("app_id"));
		assertEquals("level_up", e.getString("event"));
		// Parameter values arrive as strings: the number 3 as "3" and the nested object as its
		// JSON text.
		assertEquals("3", e.getJSONObject("params").get("lv"));
		assertEquals("{\"a\":1}", e.getJSONObject("params").get("map"));
	}

	@Test
	public void scriptErrorReachesServer() throws Exception {
		startGame();
		// The error with a null message is dropped; only the type-1 error is sent.
		SanalyzeManager.on_script_error(2, null);
		SanalyzeManager.on_script_error(1, "main.lua:10: attempt to index nil");
		waitFor(() -> server.scriptErrors().size() > 0);
		Thread.sleep(200);
		List<JSONObject> errors = server.scriptErrors();
		assertEquals(1, errors.size());
		assertEquals(APP_ID, errors.get(0).getString("app_id"));
		assertEquals(1, errors.get(0).getInt("type"));
		assertEquals("main.lua:10: attempt to index nil", errors.get(0).getString("error"));
	}

	@Test
	public void deviceValuesComeFromTheDevice() {
		startGame();
		assertEquals(Build.MODEL, SanalyzeManager.get_device_string_value("model"));
		assertEquals(Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")",
				SanalyzeManager.get_device_string_value("system_version"));
		assertEquals("9774d56d682e549c", SanalyzeManager.get_device_string_value("android_id"));
		// A null key yields an empty string rather than failing.
		assertEquals("", SanalyzeManager.get_device_string_value(null));
	}

	@Test
	public void resumeAndPauseReportForegroundAndBackground() throws Exception {
		ActivityController<GameActivity> game = startGame();
		// setup() resumes the activity, which reports one foreground session; pause adds a
		// background one.
		waitFor(() -> server.sessions().size() == 1);
		game.pause();
		waitFor(() -> server.sessions().size() == 2);
		List<JSONObject> sessions = server.sessions();
		assertEquals("foreground", sessions.get(0).getString("state"));
		assertEquals("background", sessions.get(1).getString("state"));
		assertEquals(APP_ID, sessions.get(1).getString("app_id"));
		// No dump waiting: the scan at start sent nothing.
		assertTrue(server.crashUploads().isEmpty());
	}

	@Test
	public void newestDumpIsUploadedWithDeviceValuesThenDumpsAreGone() throws Exception {
		// The native crash handler left two dumps and a stray file behind.
		dumpDir.mkdirs();
		File older = new File(dumpDir, "a.dmp");
		File newest = new File(dumpDir, "b.dmp");
		File stray = new File(dumpDir, "c.log");
		Files.write(older.toPath(), new byte[] {1});
		Files.write(newest.toPath(), new byte[] {7, 8, 9});
		Files.write(stray.toPath(), new byte[] {2});
		// Modification times decide which dump is newest; the stray .log file is newer than both,
		// so only its extension keeps it from being chosen.
		older.setLastModified(1500000000000L);
		newest.setLastModified(1600000000000L);
		stray.setLastModified(1700000000000L);

		startGame();
		// Waiting also for newest to vanish ensures the deletion after the upload has happened
		// before the checks.
		waitFor(() -> server.crashUploads().size() == 1 && !newest.exists());
		PlatformServer.CrashUpload up = server.crashUploads().get(0);
		assertArrayEquals(new byte[] {7, 8, 9}, up.dump);
		Map<String, String> p = up.params;
		assertEquals(APP_ID, p.get("appid"));
		// crash_time is the chosen dump's modification time in milliseconds, 1600000000000 here.
		assertEquals("1600000000000", p.get("crash_time"));
		assertEquals(Build.MODEL, p.get("model"));
		assertEquals("9774d56d682e549c", p.get("android_id"));
		assertEquals(SanalyzeManager.get_device_string_value("system_version"), p.get("system_version"));
		// Every file in the dump directory is deleted, not just the uploaded one: the older dump
		// and the stray log are gone too.
		assertFalse(older.exists());
		assertFalse(stray.exists());
	}
}

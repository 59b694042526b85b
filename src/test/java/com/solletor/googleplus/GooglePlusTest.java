/*
 * Tests the games-services wrapper: login and logout reported to native code, the sign-in screen
 * under request code 9001, achievements and leaderboards forwarded to the library, their screens
 * started under request code 5001, and calls dropped while no connection is open. The library
 * classes keep static recorded state that startGame resets before every test. NativeCalls records
 * each native callback as a string such as nativeLoginCallback(0, player-1, Player One), which the
 * tests compare; status 0 is success, 1 a cancelled sign-in and -1 a failure.
 */
package com.solletor.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.meldatra.ps.tw.GameActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import support.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusTest {
	private GameActivity game;

	/** Starts the game as a new user would: no earlier client, default player, nothing queued. */
	static GameActivity startGame(Class<?> singleton) throws Exception {
		// The class passed in must declare a static field named instance; setting it to null makes
		// the next call build the wrapper afresh.
		Field f = singleton.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		GoogleApiClient.reset();
		GoogleApiAvailability.reset();
		Games.reset();
		Plus.reset();
		NativeCalls.clear();
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		// The game is set up last, after every reset, so it starts against clean state.
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ConnectionResult signInRequired(Activity a) {
		// Code 4 is ConnectionResult.SIGN_IN_REQUIRED; its PendingIntent is what the wrapper
		// starts, seen by the tests as an intent-sender request.
		return new ConnectionResult(4, PendingIntent.getActivity(a, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE));
	}

	@Before
	public void start() throws Exception {
		game = startGame(GooglePlus.class);
	}

	@Test
	public void loginReportsThePlayerAndLogoutSignsOut() {
		assertTrue(GooglePlus.isGooglePlayServicesAvailable());
		GooglePlus.login();
		idle();
		assertEquals("[nativeLoginCallback(0, player-1, Player One)]", NativeCalls.of("nativeLoginCallback").toString());
		assertTrue(GooglePlus.isConneted());

		GooglePlus.logout();
		idle();
		assertFalse(GooglePlus.isConneted());
		// Logout signed out of the games service exactly once.
		assertEquals(1, Games.signOutCount());
		GoogleApiAvailability.setStatus(2);
		// A non-success status, here 2, makes the availability check report false.
		assertFalse(GooglePlus.isGooglePlayServicesAvailable());
	}

	@Test
	public void failedConnectionAsksToSignInAndCancelReportsOne() {
		GoogleApiClient.failNextConnection(signInRequired(game));
		GooglePlus.login();
		idle();
		ShadowActivity.IntentSenderRequest req = shadowOf(game).getLastIntentSenderRequest();
		assertEquals(9001, req.requestCode);
		shadowOf(game).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
		// Cancelling the screen reports status 1 with empty fields.
		assertEquals("[nativeLoginCallback(1, , )]", NativeCalls.of("nativeLoginCallback").toString());
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign-in was cancelled.", shadowOf(shown).getMessage().toString());

		// Signing in on the screen connects.
		GoogleApiClient.failNextConnection(signInRequired(game));
		GooglePlus.login();
		idle();
		shadowOf(game).callOnActivityResult(9001, Activity.RESULT_OK, null);
		idle();
		// RESULT_OK under 9001 connects, and the success is recorded as the second call.
		assertTrue(GooglePlus.isConneted());
		assertEquals("nativeLoginCallback(0, player-1, Player One)", NativeCalls.of("nativeLoginCallback").get(1));

		// A failure nothing can resolve shows the error and reports failure -1.
		GooglePlus.logout();
		// Status 2 leaves the failure with no resolution, so an error alert shows and -1 is
		// reported.
		GoogleApiAvailability.setStatus(2);
		GooglePlus.login();
		idle();
		assertEquals("There was an issue with sign in. Please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// All three outcomes are recorded in order: cancelled, success, failure.
		assertEquals("[nativeLoginCallback(1, , ), nativeLoginCallback(0, player-1, Player One), nativeLoginCallback(-1, , )]",
				NativeCalls.of("nativeLoginCallback").toString());
	}

	@Test
	public void achievementsUnlockIncrementLoadAndShow() throws Exception {
		Achievements.define(new Achievement("ach-win", Achievement.TYPE_STANDARD, "Win", "Win once", 0, 50));
		// A standard achievement and an incremental one of 5 steps are defined, both starting
		// unlocked-free.
		Achievements.define(new Achievement("ach-play", Achievement.TYPE_INCREMENTAL, "Play", "Play 5 times", 5, 100));
		GooglePlus.login();
		idle();
		GooglePlus.achievements_unlock("ach-win");
		GooglePlus.achievements_increment("ach-play", 2);
		GooglePlus.load_achievements();
		idle();
		String call = NativeCalls.of("nativeLoadCallback").get(0);
		assertTrue(call, call.startsWith("nativeLoadCallback(0, "));
		// The JSON array is the text between the status prefix and the closing parenthesis.
		JSONArray list = new JSONArray(call.substring("nativeLoadCallback(0, ".length(), call.length() - 1));
		assertEquals(2, list.length());
		JSONObject win = list.getJSONObject(0), play = list.getJSONObject(1);
		assertEquals("ach-win", win.getString("id"));
		assertEquals(Achievement.STATE_UNLOCKED, win.getInt("state"));
		// A standard achievement carries no step fields.
		assertFalse(win.has("currentStep"));
		assertEquals("ach-play", play.getString("id"));
		assertEquals(Achievement.STATE_REVEALED, play.getInt("state"));
		// The incremental one reports 2 of 5 steps after the increment of 2 and stays revealed,
		// not unlocked.
		assertEquals(2, play.getInt("currentStep"));
		assertEquals(5, play.getInt("totalStep"));

		GooglePlus.display_achievements();
		ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, screen.intent.getAction());
		assertEquals(5001, screen.requestCode);
		// 10001 is the games library's reconnect-required result; on it the wrapper disconnects,
		// whereas the cancelled result in the leaderboard test leaves the connection open.
		shadowOf(game).receiveResult(screen.intent, 10001, null);
		assertFalse(GooglePlus.isConneted());
	}

	@Test
	public void leaderboardsTakeScoresAndOpenTheirScreens() {
		GooglePlus.login();
		idle();
		GooglePlus.leaderboards_submit_score("board-1", 1200);
		// Submitted scores are recorded per board id.
		assertEquals("[1200]", Leaderboards.scores("board-1").toString());

		GooglePlus.display_leaderboards("board-1");
		ShadowActivity.IntentForResult one = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(5001, one.requestCode);
		// The single-board screen carries the board id as an extra; the all-boards screen uses the
		// show-leaderboards action.
		assertEquals("board-1", one.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
		GooglePlus.display_leaderboards_all();
		ShadowActivity.IntentForResult all = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(5001, all.requestCode);
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS, all.intent.getAction());
		shadowOf(game).receiveResult(all.intent, Activity.RESULT_CANCELED, null);
		assertTrue(GooglePlus.isConneted());
	}

	@Test
	public void callsWhileNotConnectedAreDropped() {
		Achievements.define(new Achievement("ach-win", Achievement.TYPE_STANDARD, "Win", "Win once", 0, 50));
		// Every call before login, and each one made while the connection is still pending, must
		// leave no trace.
		GooglePlus.achievements_unlock("ach-win");
		GooglePlus.load_achievements();
		GooglePlus.leaderboards_submit_score("board-1", 10);
		GooglePlus.display_achievements();
		GooglePlus.logout();
		idle();
		GooglePlus.login();
		GooglePlus.display_leaderboards_all(); // still connecting
		GooglePlus.achievements_increment("ach-win", 1);
		idle();
		// The achievement stays only revealed, the board has no score, no screen was started and
		// nothing was loaded.
		assertEquals(Achievement.STATE_REVEALED, Achievements.get("ach-win").getState());
		assertTrue(Leaderboards.scores("board-1").isEmpty());
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertTrue(NativeCalls.of("nativeLoadCallback").isEmpty());
		// The login itself still completes and is reported once.
		assertEquals("[nativeLoginCallback(0, player-1, Player One)]", NativeCalls.of("nativeLoginCallback").toString());
	}
}

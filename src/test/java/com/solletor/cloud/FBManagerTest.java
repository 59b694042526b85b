/*
 * Exercises FBManager's static entry points: login, semi-automatic login, logout, web dialogs,
 * graph requests, photo sharing and the friend picker. It checks the response calls that reach
 * native code. Most answers appear only after glRun idles the main looper; the cached-token path
 * in the semi-automatic login answers at once. Before each test the FBManager singleton is
 * dropped, the active session and any queued open failure are cleared, and a fresh GameActivity is
 * built with NativeCalls emptied.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.meldatra.ps.tw.GameActivity;
import com.solletor.cloud.facebook.PickFriendsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import support.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class FBManagerTest {
	/**
	 * The current test's game activity. It is replaced when a test simulates a fresh start of the
	 * app.
	 */
	private GameActivity game;

	@Before
	public void startGame() {
		// A singleton made by an earlier test without this shadow has no shadow to record with.
		ReflectionHelpers.setStaticField(FBManager.class, "instance", null);
		Session.setActiveSession(null);
		// Clears any open failure queued by an earlier test, so the next login opens normally.
		Session.failNextOpen(null);
		game = newGame();
	}

	/**
	 * NativeCalls is cleared after setup so that startup calls do not show in later checks.
	 */
	private static GameActivity newGame() {
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		NativeCalls.clear();
		return game;
	}

	/** Runs what was posted to the GL thread; answers the Facebook responses the engine was told. */
	private static List<String> glRun() {
		// Idling the main looper runs what was posted. Every call without "Response(" is then
		// removed, so the list holds only the answers, in the order they were made.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> responses = NativeCalls.all();
		responses.removeIf(call -> !call.contains("Response("));
		return responses;
	}

	/**
	 * Read after the login, so the expected strings match whatever token the session holds.
	 */
	private static String token() {
		return Session.getActiveSession().getAccessToken();
	}

	@Test
	public void loginRefusedThenAccepted() {
		Session.failNextOpen("refused");
		FBManager.login("email,publish_actions", "L1");
		// The fields are callback id, success, token and error: a refused open gives false, a null
		// token and the message.
		assertEquals("[nativeOnLoginResponse(L1, false, null, refused)]", glRun().toString());

		NativeCalls.clear();
		FBManager.login("email", "L2");
		assertTrue(Session.getActiveSession().isOpened());
		// On success the token is the session's and the error field is empty.
		assertEquals("[nativeOnLoginResponse(L2, true, " + token() + ", )]", glRun().toString());
	}

	@Test
	public void semiAutoLoginNeedsLoginThenUsesCachedTokenThenOpenSession() {
		// With no session and no cached token, semi_auto_login returns false at once.
		assertFalse(FBManager.semi_auto_login("S1"));
		FBManager.login("", "L1");
		glRun();

		// A fresh start of the app: no session in memory, the token in the cache.
		Session.setActiveSession(null);
		// A new activity with no active session; only the token cached by the earlier login
		// remains.
		game = newGame();
		assertTrue(FBManager.semi_auto_login("S2"));
		assertEquals("[nativeOnLoginResponse(S2, true, " + token() + ", )]", glRun().toString());

		NativeCalls.clear();
		// The session is open now, and the answer is checked without idling the looper, so on this
		// path native code is called directly.
		assertTrue(FBManager.semi_auto_login("S3"));
		assertEquals("[nativeOnLoginResponse(S3, true, " + token() + ", )]", NativeCalls.of("nativeOnLoginResponse").toString());
	}

	@Test
	public void logoutClosesAndReportsAndALaterRefusedLoginIsALoginFailure() {
		FBManager.login("", "L1");
		glRun();
		NativeCalls.clear();
		FBManager.logout("O1");
		// Logout closes the session. After that semi_auto_login finds nothing to use, yet a second
		// logout is still answered.
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals("[nativeOnLogoutResponse(O1)]", glRun().toString());
		assertFalse(FBManager.semi_auto_login("S1"));
		FBManager.logout("O2");
		// NativeCalls was not cleared between the two logouts, so both answers are listed.
		assertEquals("[nativeOnLogoutResponse(O1), nativeOnLogoutResponse(O2)]", glRun().toString());

		NativeCalls.clear();
		// After a logout, a refused open is still reported as an ordinary failed login.
		Session.failNextOpen("refused");
		FBManager.login("", "L2");
		assertEquals("[nativeOnLoginResponse(L2, false, null, refused)]", glRun().toString());
	}

	@Test
	public void webDialogShowsParametersAndReportsCompletionOrCancel() {
		assertTrue(FBManager.show_with_web_dialog("apprequests", "{\"message\":\"Join me\"}", "W1"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The text view next to button1 shows the dialog's action followed by its parameters.
		assertTrue(((TextView) ((ViewGroup) dialog.findViewById(android.R.id.button1).getParent())
				.getChildAt(0)).getText().toString().matches("apprequests .*message=Join me.*"));
		// button1 completes the dialog: success true, with empty fields.
		dialog.findViewById(android.R.id.button1).performClick();
		assertEquals("[nativeOnWebDialogResponse(W1, true, , )]", glRun().toString());

		NativeCalls.clear();
		FBManager.show_with_web_dialog("feed", "", "W2");
		// An empty parameter string is accepted. button2 cancels, and the cancel message goes back
		// as the error with success false.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		assertEquals("[nativeOnWebDialogResponse(W2, false, , User canceled the dialog.)]",
				glRun().toString());
	}

	@Test
	public void graphRequestGoesWithMethodAndParameters() throws Exception {
		// Logged in with publish_actions before posting.
		FBManager.login("publish_actions", "L1");
		glRun();
		NativeCalls.clear();
		assertTrue(FBManager.start_with_graph("me/feed", "post", "{\"message\":\"hello\",\"limit\":5}", "G1"));
		List<String> posted = glRun();
		assertEquals(1, posted.size());
		// A successful answer is (id, empty error, JSON), so the regex keeps only the JSON that
		// holds the new post's id.
		String json = posted.get(0).replaceFirst("^nativeOnGraphResponse\\(G1, , (.*)\\)$", "$1");
		String id = new JSONObject(json).getString("id");

		NativeCalls.clear();
		FBManager.start_with_graph(id, "get", "", "G2");
		// Takes everything from the first brace to the brace before the closing parenthesis.
		JSONObject read = new JSONObject(glRun().get(0).replaceFirst("^[^{]*(\\{.*\\})\\)$", "$1"));
		assertEquals("hello", read.getString("message"));
		// Reading the post back returns what was posted; limit 5 comes back as the string "5".
		assertEquals("5", read.getString("limit"));

		NativeCalls.clear();
		FBManager.start_with_graph("nowhere", "get", "", "G3");
		// An unknown path puts the error text in the second field and leaves the body empty.
		assertEquals("[nativeOnGraphResponse(G3, Unsupported get request: nowhere, )]", glRun().toString());

		// Two requests from the GL thread before the UI thread runs either: each is sent and answered.
		NativeCalls.clear();
		// Started and joined off the main thread, so both requests are queued before glRun idles
		// the looper.
		Thread gl = new Thread(() -> {
			FBManager.start_with_graph("me/feed", "post", "{\"message\":\"one\"}", "G4");
			FBManager.start_with_graph("me/feed", "post", "{\"message\":\"two\"}", "G5");
		});
		gl.start();
		gl.join();
		posted = glRun();
		assertEquals(2, posted.size());
		// The answers come back in the order the requests were made.
		assertTrue(posted.get(0), posted.get(0).startsWith("nativeOnGraphResponse(G4, , {\"id\""));
		assertTrue(posted.get(1), posted.get(1).startsWith("nativeOnGraphResponse(G5, , {\"id\""));
	}

	@Test
	public void photoShareResultComesBackThroughTheGameActivity() throws Exception {
		// A 4x4 PNG in the cache folder is the photo to share.
		File photo = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(FBManager.share_dialog_with_photo(photo.getPath(), "P1"));
		// The share is started for a result from the game activity. Feeding RESULT_OK back with a
		// postId extra gives an answer that carries the extras as JSON.
		Intent share = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(FacebookDialog.ACTION_PHOTO_SHARE, share.getAction());
		shadowOf(game).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("postId", "99"));
		assertEquals("[nativeOnShareWithPhotoResponse(P1, , {\"postId\":\"99\"})]",
				glRun().toString());
	}

	@Test
	public void pickerShowsFriendsAndDoneSendsTheSelection() {
		// The picker is opened after a login.
		FBManager.login("", "L1");
		glRun();
		assertTrue(FBManager.picker_friends("Invite a friend", "F1"));
		Intent pick = shadowOf(game).getNextStartedActivity();
		assertEquals(PickFriendsActivity.class.getName(), pick.getComponent().getClassName());
		// Built from the intent FBManager started; idling the looper lets the friend list fill.
		PickFriendsActivity picker = Robolectric.buildActivity(PickFriendsActivity.class, pick).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Invite a friend", ((TextView) picker.findViewById(android.R.id.title)).getText().toString());
		ListView list = picker.findViewById(android.R.id.list);
		assertEquals(3, list.getCount());
		// Position 1 is Friend Two, id 1002. A single selection is sent as plain strings.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));

		NativeCalls.clear();
		picker.findViewById(android.R.id.button1).performClick();
		assertTrue(picker.isFinishing());
		assertEquals("[nativeOnPickerFriendResponse(F1, {\"id\":\"1002\",\"name\":\"Friend Two\"})]",
				glRun().toString());

		// A second picker from the same intent keeps callback F1. Two selections are sent as
		// arrays of ids and names, in list order.
		picker = Robolectric.buildActivity(PickFriendsActivity.class, pick).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		list = picker.findViewById(android.R.id.list);
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		NativeCalls.clear();
		picker.findViewById(android.R.id.button1).performClick();
		assertEquals("[nativeOnPickerFriendResponse(F1, {\"id\":[\"1001\",\"1003\"],\"name\":[\"Friend One\",\"Friend Three\"]})]",
				glRun().toString());
	}
}

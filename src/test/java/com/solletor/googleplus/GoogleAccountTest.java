/*
 * Tests the account sign-in wrapper built on the Google Play services client: login reports the
 * signed-in person to native code with a status, logout clears the account, a sign-in screen
 * result comes back under request code 8001 and is reported, and a failure that cannot be resolved
 * reports -1. Setup reuses GooglePlusTest.startGame, which clears this wrapper's singleton and
 * resets the library classes' recorded state and the recorded native calls.
 */
package com.solletor.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.meldatra.ps.tw.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class GoogleAccountTest {
	private GameActivity game;

	@Before
	public void start() throws Exception {
		game = GooglePlusTest.startGame(GoogleAccount.class);
	}

	@Test
	public void loginReportsThePersonAndLogoutClearsTheAccount() {
		GoogleAccount.login();
		GooglePlusTest.idle();
		// The native call carries a status, the person id and the display name; status 0 is
		// success.
		assertEquals("[nativeAccountLogin(0, person-1, Player One)]", NativeCalls.of("nativeAccountLogin").toString());
		assertTrue(GoogleAccount.isConneted());

		GoogleAccount.logout();
		GooglePlusTest.idle();
		assertFalse(GoogleAccount.isConneted());
		// Logout cleared the account exactly once.
		assertEquals(1, Plus.accountClearCount());

		Plus.setPerson(null);
		GoogleAccount.login();
		GooglePlusTest.idle();
		// With no current person, login reports -1 and empty fields, as the second recorded call.
		assertEquals("nativeAccountLogin(-1, , )", NativeCalls.of("nativeAccountLogin").get(1));
	}

	@Test
	public void signInScreenResultComesBackUnder8001() {
		GoogleApiClient.failNextConnection(GooglePlusTest.signInRequired(game));
		GoogleAccount.login();
		GooglePlusTest.idle();
		assertEquals(8001, shadowOf(game).getLastIntentSenderRequest().requestCode);
		shadowOf(game).callOnActivityResult(8001, Activity.RESULT_CANCELED, null);
		// A cancelled sign-in screen reports status 1 with empty fields and shows an alert.
		assertEquals("[nativeAccountLogin(1, , )]", NativeCalls.of("nativeAccountLogin").toString());
		assertEquals("Sign-in was cancelled.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		GoogleApiClient.failNextConnection(GooglePlusTest.signInRequired(game));
		GoogleAccount.login();
		GooglePlusTest.idle();
		shadowOf(game).callOnActivityResult(8001, Activity.RESULT_OK, null);
		GooglePlusTest.idle();
		// With RESULT_OK the client connects again, so the second recorded call is a success.
		assertEquals("nativeAccountLogin(0, person-1, Player One)", NativeCalls.of("nativeAccountLogin").get(1));
	}

	@Test
	public void failureNothingCanResolveEndsTheLogin() {
		// Status 2 from the availability check leaves the failure with no resolution, so login
		// ends with -1.
		GoogleApiAvailability.setStatus(2);
		GoogleAccount.login();
		GooglePlusTest.idle();
		assertEquals("[nativeAccountLogin(-1, , )]", NativeCalls.of("nativeAccountLogin").toString());
	}
}

/*
 * Connects a native caller to Google sign-in through the Plus API. The static login and logout
 * entry points reach one lazily created instance, which builds and connects a GoogleApiClient on
 * the activity's UI thread. Connection callbacks and handleActivityResult report the outcome
 * through nativeLoginCallback: 0 with the person's id and display name on success, and a nonzero
 * code with empty strings otherwise. init must supply the activity before login or logout, because
 * both post work to it. Connection failures go to BaseGameUtils.resolveConnectionFailure with
 * request code 8001, so the activity must route results for that code to handleActivityResult.
 */
package com.solletor.googleplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

public class GoogleAccount implements ConnectionCallbacks, OnConnectionFailedListener {

	public static String TAG = "NDK_" + GoogleAccount.class.getSimpleName();
	private static GoogleAccount instance = null;
	
	/**
	 * Takes the return value of resolveConnectionFailure and is cleared in handleActivityResult.
	 * While it is true, later connection failures are ignored, so a second failure does not start
	 * another resolution.
	 */
	private boolean resolving = false;
	GoogleApiClient client = null;
	static Activity activity = null;
	
	private GoogleAccount() {
	}
	
	private void connect() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Each login builds a fresh client that replaces any earlier one, with this
				// singleton registered for both connection callbacks and failures.
				client = new GoogleApiClient.Builder(activity).addConnectionCallbacks(GoogleAccount.this)
						.addOnConnectionFailedListener(GoogleAccount.this)
						.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
				client.connect();
			}
		});
	}

	private void disconnect() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A logout before login, or while still connecting, does nothing, and native gets
				// no callback in either case.
				if (client != null && client.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(client);
					client.disconnect();
				}
			}
		});
	}

	private boolean isClientConnected() {
		return (client != null && client.isConnected());
	}
	
	public static GoogleAccount getInstance() {
		if (instance == null) {
			instance = new GoogleAccount();
		}
		return instance;
	}

	public static boolean isConneted() {
		return getInstance().isClientConnected();
	}
	
	public static void login() {
		Log.d(TAG, "login");
		getInstance().connect();
	}

	public static void logout() {
		Log.d(TAG, "logout");
		getInstance().disconnect();
	}
	
	private static native void nativeLoginCallback(int result, String playerId, String displayName);
	
	public static void showAlert(Activity activity, String message) {
		(new AlertDialog.Builder(activity)).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	public void init(Activity activity) {
		Log.d(TAG, "init");
		this.activity = activity;
	}

	public boolean handleActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != 8001) { // RC_SIGN_IN
			return false;
		}
		if (client != null) {
			Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode=" + responseCode +
					", intent=" + intent);
			resolving = false;
			if (responseCode == Activity.RESULT_OK) {
				client.connect();
			} else {
				// Only non-OK codes reach here, since RESULT_OK is -1. RESULT_CANCELED (0) is sent
				// to native as 1, which keeps a cancelled sign-in apart from success 0 and the -1
				// used for other failures.
				nativeLoginCallback(responseCode + 1, "", "");
				BaseGameUtils.showActivityResultError(activity,
						requestCode, responseCode);
			}
		}
		// Returns true for 8001 even when client is null, so the caller treats that result as
		// consumed.
		return true;
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		String playerId;
		String playerDisplayName;
		Person gamer = Plus.PeopleApi.getCurrentPerson(client);

		Log.d(TAG,
				"onConnected() called. Sign in successful! Bundle:"
						+ ((connectionHint != null) ? connectionHint.toString() : "")
						+ " Person:"
						+ ((gamer != null) ? gamer.toString() : ""));

		// A connection that yields no profile is reported as failure -1 rather than as success
		// with empty ids.
		if (gamer != null) {
			playerId = gamer.getId();
			playerDisplayName = gamer.getDisplayName();
			Log.e(TAG, "person id:" + gamer.getId() + " player id:" + playerId + " playerDisplayName:" + playerDisplayName);
			nativeLoginCallback(0, playerId, playerDisplayName);
		} else {
			nativeLoginCallback(-1, "", "");
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "onConnectionFailed() called, result: " + result);
		if (resolving) {
			Log.d(TAG,
					"onConnectionFailed() ignoring connection failure; already resolving.");
			return;
		}
		Log.d(TAG, "onConnectionFailed() BaseGameUtils.resolveConnectionFailure()");
		resolving = BaseGameUtils.resolveConnectionFailure(activity, client,
				result, 8001, "There was an issue with sign in. Please try again later.");
		// A failure that no screen can resolve ends the login.
		if (!result.hasResolution()) {
			nativeLoginCallback(-1, "", "");
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
		// Retries on the same client without notifying native; a later onConnected or
		// onConnectionFailed reports the outcome.
		client.connect();
	}
}

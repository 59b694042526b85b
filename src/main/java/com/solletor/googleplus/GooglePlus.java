/*
 * Gives a native caller Google Play Games sign-in, achievements and leaderboards through static
 * entry points on one lazily created instance. Each operation posts a Runnable to the activity's
 * UI thread, and that Runnable returns early unless the client exists and is connected, so calls
 * made before sign-in are dropped without any report. Results return through two native callbacks:
 * nativeLoginCallback for sign-in and nativeLoadCallback for the achievement list as a JSON array.
 * init must supply the activity first. handleActivityResult must receive results for request code
 * 9001, used in sign-in resolution, and 5001, used by the games screens.
 */
package com.solletor.googleplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlus implements ConnectionCallbacks, OnConnectionFailedListener {

	public static String TAG = "NDK_" + GooglePlus.class.getSimpleName();
	private static GooglePlus instance = null;
	
	private boolean resolving = false;
	GoogleApiClient client = null;
	/**
	 * Static, so the activity set through init is also what the static
	 * isGooglePlayServicesAvailable reads.
	 */
	static Activity activity = null;
	
	private GooglePlus() {
	}
	
	private void connect() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Each login builds a new client with the Games API and games scope, replacing any
				// earlier client.
				client = new GoogleApiClient.Builder(activity).addConnectionCallbacks(GooglePlus.this)
						.addOnConnectionFailedListener(GooglePlus.this)
						.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
				client.connect();
			}
		});
	}

	private void disconnect() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (client != null && client.isConnected()) {
					// Signs out of Games while the client is still connected, then disconnects.
					// When not connected, logout does nothing.
					Games.signOut(client);
					client.disconnect();
				}
			}
		});
	}

	private boolean isClientConnected() {
		return (client != null && client.isConnected());
	}
	
	public static GooglePlus getInstance() {
		if (instance == null) {
			instance = new GooglePlus();
		}
		return instance;
	}

	public static boolean isConneted() {
		return getInstance().isClientConnected();
	}
	
	public static boolean isGooglePlayServicesAvailable() {
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
		Log.d(TAG, "status code:" + status);
		// Only ConnectionResult.SUCCESS (0) counts as available. Statuses such as a missing,
		// outdated or disabled service return false.
		return (status == 0);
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

	static native void nativeLoadCallback(int result, String json);

	public static void showAlert(Activity activity, String message) {
		(new AlertDialog.Builder(activity)).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	public void init(Activity activity) {
		Log.d(TAG, "init");
		this.activity = activity;
	}

	private void unlockAchievement(final String achievementId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (client == null || !client.isConnected()) {
					return;
				}
				Games.Achievements.unlock(client, achievementId);
			}
		});
	}
	
	public static void achievements_unlock(String achievementId) {
		Log.d(TAG, "achievements_unlock");
		getInstance().unlockAchievement(achievementId);
	}

	private void incrementAchievement(final String achievementId, final int steps) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (client == null || !client.isConnected()) {
					return;
				}
				Games.Achievements.increment(client, achievementId, steps);
			}
		});
	}
	
	public static void achievements_increment(String achievementId, int steps) {
		Log.d(TAG, "achievements_increment");
		getInstance().incrementAchievement(achievementId, steps);
	}

	private void showAchievements() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (client == null || !client.isConnected()) {
					return;
				}
				Intent intent = Games.Achievements.getAchievementsIntent(client);
				// Both the achievements and leaderboard screens use 5001, so handleActivityResult
				// handles their results the same way.
				activity.startActivityForResult(intent, 5001);
			}
		});
	}

	public static void display_achievements() {
		Log.d(TAG, "display_achievements");
		getInstance().showAchievements();
	}

	private void loadAchievements() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (client == null || !client.isConnected()) {
					return;
				}
				// Passing false allows cached achievement data instead of forcing a reload from
				// the server.
				Games.Achievements.load(client, false).setResultCallback(
						new ResultCallback<LoadAchievementsResult>() {
							@Override
							public void onResult(LoadAchievementsResult data) {
								// A null result is reported as -1 with an empty string. Otherwise
								// native gets 0 and the array, which is "[]" when the player has
								// no achievements.
								if (data != null) {
									AchievementBuffer buffer = data.getAchievements();
									JSONArray array = new JSONArray();
									for (Achievement achievement : buffer) {
										Log.e(TAG, achievement.getAchievementId() + ":" + achievement.getState());
										try {
											JSONObject obj = new JSONObject();
											obj.put("id", achievement.getAchievementId());
											obj.put("name", achievement.getName());
											obj.put("state", achievement.getState());
											obj.put("type", achievement.getType());
											// Step counts are added only for incremental
											// achievements, so native readers must treat them as
											// optional keys. For example, an incremental
											// achievement at 3 of 10 steps gets "currentStep":3
											// and "totalStep":10, while a standard achievement has
											// neither key.
											if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
												obj.put("currentStep", achievement.getCurrentSteps());
												obj.put("totalStep", achievement.getTotalSteps());
											}
											obj.put("xpValue", achievement.getXpValue());
											obj.put("lastUpdatedTimeStamp", achievement.getLastUpdatedTimestamp());
											obj.put("description", achievement.getDescription());
											array.put(obj);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									nativeLoadCallback(0, array.toString());
								} else {
									nativeLoadCallback(-1, "");
								}
							}
						});
			}
		});
	}
	
	public static void load_achievements() {
		Log.d(TAG, "load_achievements");
		getInstance().loadAchievements();
	}

	private void submitScore(final String leaderboardId, final int score) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (client == null || !client.isConnected()) {
					return;
				}
				Games.Leaderboards.submitScore(client, leaderboardId, score);
			}
		});
	}
	
	public static void leaderboards_submit_score(String leaderboardId, int score) {
		Log.d(TAG, "leaderboards_submit_score");
		getInstance().submitScore(leaderboardId, score);
	}

	private void showLeaderboards(final String leaderboardId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (client == null || !client.isConnected()) {
					return;
				}
				Intent intent = Games.Leaderboards.getLeaderboardIntent(client, leaderboardId);
				activity.startActivityForResult(intent, 5001);
			}
		});
	}
	
	public static void display_leaderboards(String leaderboardId) {
		Log.d(TAG, "display_leaderboards");
		getInstance().showLeaderboards(leaderboardId);
	}

	private void showAllLeaderboards() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (client == null || !client.isConnected()) {
					return;
				}
				Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(client);
				activity.startActivityForResult(intent, 5001);
			}
		});
	}
	
	public static void display_leaderboards_all() {
		Log.d(TAG, "display_leaderboards_all");
		getInstance().showAllLeaderboards();
	}

	public boolean handleActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode == 9001) { // RC_SIGN_IN
			if (client != null) {
				Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode=" + responseCode +
						", intent=" + intent);
				resolving = false;
				if (responseCode == Activity.RESULT_OK) {
					client.connect();
				} else {
					// RESULT_OK (-1) is handled above, so RESULT_CANCELED (0) reaches native as 1,
					// which keeps it apart from success 0 and failure -1.
					nativeLoginCallback(responseCode + 1, "", "");
					BaseGameUtils.showActivityResultError(activity, requestCode, responseCode);
				}
			}
			// Returns true for 9001 even with a null client, so the result counts as consumed.
			return true;
		} else if (requestCode == 5001) { // achievements / leaderboards UI
			Log.e(TAG, "responseCode --------- " + responseCode);
			if (client != null) {
				if (responseCode == 10001) { // reconnect required
					// After this disconnect, isConneted returns false and every games call is
					// dropped until login builds a new client. Native is not notified.
					client.disconnect();
				}
			}
			return true;
		}
		// Other request codes return false so the caller can route them elsewhere, such as to
		// GoogleAccount, whose handler claims 8001.
		return false;
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		String playerId;
		String playerDisplayName;
		// With no current player yet the connection is reported as failure -1, as GoogleAccount
		// does without a profile.
		if (Games.Players.getCurrentPlayer(client) == null) {
			nativeLoginCallback(-1, "", "");
			return;
		}
		playerId = Games.Players.getCurrentPlayerId(client);
		// The display name comes from a second getCurrentPlayer call, which the null check above
		// guards.
		playerDisplayName = Games.Players.getCurrentPlayer(client).getDisplayName();

		Log.d(TAG,
				"onConnected() called. Sign in successful! Bundle:"
						+ ((connectionHint != null) ? connectionHint.toString() : ""));

		Log.e(TAG, " player id:" + playerId + " playerDisplayName:" + playerDisplayName);
		// Success is always code 0 with the Games player id, which GoogleAccount's success
		// callback fills from a Plus person id instead.
		nativeLoginCallback(0, playerId, playerDisplayName);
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
		// Uses 9001 as the resolution request code, which handleActivityResult must match for the
		// login to finish.
		resolving = BaseGameUtils.resolveConnectionFailure(activity, client,
				result, 9001, "There was an issue with sign in. Please try again later.");
		// A failure that no screen can resolve ends the login.
		if (!result.hasResolution()) {
			nativeLoginCallback(-1, "", "");
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
		// The client is not null-checked. This callback is registered only on a client built in
		// connect, which assigns the field before its first connect() call.
		client.connect();
	}
}

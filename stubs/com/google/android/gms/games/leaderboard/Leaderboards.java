// Stand-in for Play Games' leaderboards API: keeps every submitted score; screens are plain intents.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	private static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

	/** Submits a score to a leaderboard. */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		client.checkConnected();
		List<Long> list = scores.get(leaderboardId);
		if (list == null) {
			list = new ArrayList<Long>();
			scores.put(leaderboardId, list);
		}
		list.add(score);
	}

	/** The screen of one leaderboard. */
	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		client.checkConnected();
		return new Intent(ACTION_SHOW_LEADERBOARD).setPackage("com.google.android.gms")
				.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	/** The screen of all leaderboards. */
	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		client.checkConnected();
		return new Intent(ACTION_SHOW_LEADERBOARDS).setPackage("com.google.android.gms");
	}

	/** Test read: the scores submitted to a leaderboard, in order. */
	public static List<Long> scores(String leaderboardId) {
		List<Long> list = scores.get(leaderboardId);
		return list == null ? new ArrayList<Long>() : new ArrayList<Long>(list);
	}

	public static void reset() {
		scores.clear();
	}
}

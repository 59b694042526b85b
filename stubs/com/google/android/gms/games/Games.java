// Stand-in for Play Games' entry class: the Games API and scope, the achievements, leaderboards and
// players APIs, and sign-out. Holds the device's player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class Games {
	/** The games scope. */
	public static final Scope SCOPE_GAMES = new Scope("games-scope");
	/** The Games API. */
	public static final Api API = new Api("games-api");
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Players Players = new Players();

	static final Player DEFAULT_PLAYER = new Player("player-1", "Player One");
	static Player player = DEFAULT_PLAYER;
	private static int signOuts = 0;

	/** Signs the current player out of the games service. */
	public static void signOut(GoogleApiClient client) {
		client.checkConnected();
		signOuts++;
	}

	/** Test read: how many times the games service was signed out of. */
	public static int signOutCount() {
		return signOuts;
	}

	/** Test control: the default player, no sign-outs, no achievements, no scores. */
	public static void reset() {
		player = DEFAULT_PLAYER;
		signOuts = 0;
		com.google.android.gms.games.achievement.Achievements.reset();
		com.google.android.gms.games.leaderboard.Leaderboards.reset();
	}
}

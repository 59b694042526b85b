// Stand-in for Play Games' players API: the player signed in on this device (held by Games).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
	/** The current player's id. */
	public String getCurrentPlayerId(GoogleApiClient client) {
		client.checkConnected();
		return Games.player.id;
	}

	/** The current player. */
	public Player getCurrentPlayer(GoogleApiClient client) {
		client.checkConnected();
		return Games.player;
	}
}

// Stand-in for Play Games' players API: the player signed in on this device (held by c).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
	/** The current player's id. */
	public String a(GoogleApiClient client) {
		client.checkConnected();
		return c.player.id;
	}

	/** The current player. */
	public Player b(GoogleApiClient client) {
		client.checkConnected();
		return c.player;
	}
}

// Stand-in for Play Games' players API: the player signed in on this device (held by c).
package com.google.android.gms.games;

import com.google.android.gms.common.api.n;

public class Players {
	/** The current player's id. */
	public String a(n client) {
		client.checkConnected();
		return c.player.id;
	}

	/** The current player. */
	public Player b(n client) {
		client.checkConnected();
		return c.player;
	}
}

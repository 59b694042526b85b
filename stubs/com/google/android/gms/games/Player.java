// Stand-in for Play Games' player: the signed-in player's id and display name.
package com.google.android.gms.games;

public class Player {
	final String id;
	private final String displayName;

	public Player(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		return "Player{" + id + ", " + displayName + "}";
	}
}

// Stand-in for Play Games' achievements load result.
package com.google.android.gms.games.achievement;

public class d {
	private final a_2 achievements;

	d(a_2 achievements) {
		this.achievements = achievements;
	}

	/** The loaded achievements. */
	public a_2 c() {
		return achievements;
	}
}

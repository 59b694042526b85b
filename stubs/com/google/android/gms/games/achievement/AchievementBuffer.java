// Stand-in for Play Games' achievement buffer: the achievements of one load, in definition order.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {
	private final List<Achievement> items;

	AchievementBuffer(List<Achievement> items) {
		this.items = new ArrayList<Achievement>(items);
	}

	public Iterator<Achievement> iterator() {
		return items.iterator();
	}
}

// Stand-in for Play Games' achievements API. The game's achievements are defined by a test
// (define); unlock and increment change them as the service does, load hands back a snapshot.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	/** The achievements of one load. */
	public static class LoadAchievementsResult {
		private final AchievementBuffer achievements;

		LoadAchievementsResult(AchievementBuffer achievements) {
			this.achievements = achievements;
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}
	}

	private static final Map<String, Achievement> defined = new LinkedHashMap<String, Achievement>();

	/** The achievements screen. */
	public Intent getAchievementsIntent(GoogleApiClient client) {
		client.checkConnected();
		return new Intent(ACTION_SHOW_ACHIEVEMENTS).setPackage("com.google.android.gms");
	}

	/** Unlocks a standard achievement; unknown ids and incremental achievements are left alone. */
	public void unlock(GoogleApiClient client, String id) {
		client.checkConnected();
		Achievement a = defined.get(id);
		if (a == null || a.getType() != Achievement.TYPE_STANDARD || a.state == Achievement.STATE_UNLOCKED) {
			return;
		}
		a.state = Achievement.STATE_UNLOCKED;
		a.lastUpdated = System.currentTimeMillis();
	}

	/** Adds steps to an incremental achievement, up to its total; reaching the total unlocks it. */
	public void increment(GoogleApiClient client, String id, int steps) {
		client.checkConnected();
		Achievement a = defined.get(id);
		if (a == null || a.getType() != Achievement.TYPE_INCREMENTAL || a.state == Achievement.STATE_UNLOCKED || steps <= 0) {
			return;
		}
		a.currentSteps = Math.min(a.getTotalSteps(), a.currentSteps + steps);
		if (a.currentSteps >= a.getTotalSteps()) {
			a.state = Achievement.STATE_UNLOCKED;
		}
		a.lastUpdated = System.currentTimeMillis();
	}

	/** Loads the achievements as they are now; the result arrives on the main looper. */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		client.checkConnected();
		List<Achievement> list = new ArrayList<Achievement>();
		for (Achievement a : defined.values()) {
			list.add(a.copy());
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new AchievementBuffer(list)));
	}

	/** Test control: adds an achievement of the game (replacing one with the same id). */
	public static void define(Achievement achievement) {
		defined.put(achievement.getAchievementId(), achievement);
	}

	/** Test read: the achievement as the service holds it now, or null. */
	public static Achievement get(String id) {
		Achievement a = defined.get(id);
		return a == null ? null : a.copy();
	}

	public static void reset() {
		defined.clear();
	}
}

// Stand-in for Play Games' achievement: id, name, description, type, state, steps, XP, last update.
package com.google.android.gms.games.achievement;

public class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	private final String id;
	private final String name;
	private final String description;
	private final int type;
	private final int totalSteps;
	private final long xpValue;
	int state;
	int currentSteps;
	long lastUpdated;

	/** A revealed achievement with no progress; totalSteps matters only for TYPE_INCREMENTAL. */
	public Achievement(String id, int type, String name, String description, int totalSteps, long xpValue) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.description = description;
		this.totalSteps = totalSteps;
		this.xpValue = xpValue;
		this.state = STATE_REVEALED;
		this.currentSteps = 0;
		this.lastUpdated = -1;
	}

	Achievement copy() {
		Achievement a = new Achievement(id, type, name, description, totalSteps, xpValue);
		a.state = state;
		a.currentSteps = currentSteps;
		a.lastUpdated = lastUpdated;
		return a;
	}

	public String getAchievementId() {
		return id;
	}

	/** TYPE_STANDARD or TYPE_INCREMENTAL. */
	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** Total steps (incremental). */
	public int getTotalSteps() {
		return totalSteps;
	}

	/** STATE_UNLOCKED or STATE_REVEALED. */
	public int getState() {
		return state;
	}

	/** Current steps (incremental). */
	public int getCurrentSteps() {
		return currentSteps;
	}

	/** Last update time in milliseconds, -1 before any. */
	public long getLastUpdatedTimestamp() {
		return lastUpdated;
	}

	public long getXpValue() {
		return xpValue;
	}

	@Override
	public String toString() {
		return "Achievement{" + id + ", type=" + type + ", state=" + state + ", steps=" + currentSteps + "/" + totalSteps + "}";
	}
}

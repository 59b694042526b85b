// Stand-in for the AppsFlyer SDK (obfuscated class name "e", as the project calls it). It records the
// values it is given, whether tracking was started, and the tracked in-app events (getTrackedEvents).
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class e {
	/** One tracked in-app event. */
	public static class TrackedEvent {
		public final String name;
		public final Map<String, Object> values;

		TrackedEvent(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}
	}

	private static final e instance = new e();
	private final List<TrackedEvent> trackedEvents = new ArrayList<TrackedEvent>();
	private String primaryValue;
	private String secondaryValue;
	private String devKey;

	public static e a() {
		return instance;
	}

	public void a(String value) {
		primaryValue = value;
	}

	public void b(String value) {
		secondaryValue = value;
	}

	/** Starts tracking for the application under the developer key. */
	public void a(Application application, String devKey) {
		this.devKey = devKey;
	}

	/** Tracks an in-app event with its values. */
	public void a(Context context, String eventName, Map<String, Object> eventValues) {
		trackedEvents.add(new TrackedEvent(eventName, eventValues));
	}

	public String getPrimaryValue() {
		return primaryValue;
	}

	public String getSecondaryValue() {
		return secondaryValue;
	}

	public String getDevKey() {
		return devKey;
	}

	public List<TrackedEvent> getTrackedEvents() {
		return trackedEvents;
	}
}

// Stand-in for the AppsFlyer SDK (class name "e", as the project calls it): records tracked in-app events.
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

	public static e a() {
		return instance;
	}

	public void a(String value) {
	}

	public void b(String value) {
	}

	/** Starts tracking for the application under the developer key. */
	public void a(Application application, String devKey) {
	}

	/** Tracks an in-app event with its values. */
	public void a(Context context, String eventName, Map<String, Object> eventValues) {
		trackedEvents.add(new TrackedEvent(eventName, eventValues));
	}

	public List<TrackedEvent> getTrackedEvents() {
		return trackedEvents;
	}
}

// Stand-in for the AppsFlyer SDK: records tracked in-app events.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
	/** One tracked in-app event. */
	public static class TrackedEvent {
		public final String name;
		public final Map<String, Object> values;

		TrackedEvent(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}
	}

	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private final List<TrackedEvent> trackedEvents = new ArrayList<TrackedEvent>();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/** a and b: setters whose library names the calls do not show. */
	public void a(String value) {
	}

	public void b(String value) {
	}

	/** Starts tracking for the application under the developer key. */
	public void startTracking(Application application, String devKey) {
	}

	/** Tracks an in-app event with its values. */
	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		trackedEvents.add(new TrackedEvent(eventName, eventValues));
	}

	public List<TrackedEvent> getTrackedEvents() {
		return trackedEvents;
	}
}

// Stand-in for the Facebook SDK's app events logger: it records what is logged (getLoggedEvents) and
// whether the app is active, instead of sending them to Facebook.
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
	/** One logged event: a name and its parameters; purchases also carry amount and currency. */
	public static class LoggedEvent {
		public final String name;
		public final Bundle parameters;
		public final BigDecimal purchaseAmount;
		public final Currency currency;

		LoggedEvent(String name, Bundle parameters, BigDecimal purchaseAmount, Currency currency) {
			this.name = name;
			this.parameters = parameters;
			this.purchaseAmount = purchaseAmount;
			this.currency = currency;
		}
	}

	public static final String PURCHASE = "purchase";
	private static final List<LoggedEvent> loggedEvents = new ArrayList<LoggedEvent>();
	private static boolean appActive;

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
		appActive = true;
	}

	public static void deactivateApp(Context context) {
		appActive = false;
	}

	public static boolean isAppActive() {
		return appActive;
	}

	public static List<LoggedEvent> getLoggedEvents() {
		return loggedEvents;
	}

	public void logEvent(String eventName, Bundle parameters) {
		loggedEvents.add(new LoggedEvent(eventName, parameters, null, null));
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		loggedEvents.add(new LoggedEvent(PURCHASE, new Bundle(), purchaseAmount, currency));
	}
}

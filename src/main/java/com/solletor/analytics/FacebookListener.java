/*
 * Logs app events through an AppEventsLogger. A purchase event is logged from its money and
 * currency fields; any other event is logged with its remaining JSON keys as string parameters in
 * a Bundle.
 */
package com.solletor.analytics;

import android.os.Bundle;
import android.util.Log;

import com.solletor.cloud.CustomFunctionManager.ICustomFunctionListenerEx;
import com.meldatra.ps.tw.GameActivity;
import com.facebook.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.json.JSONObject;

public class FacebookListener implements ICustomFunctionListenerEx {

	public static String moduleName = "facebook";
	/**
	 * Static, but assigned by every constructor call, so the most recently constructed listener's
	 * logger serves all instances; at least one instance must be constructed before
	 * onCustomFunction runs.
	 */
	private static AppEventsLogger logger = null;

	public FacebookListener() {
		logger = AppEventsLogger.newLogger(GameActivity.getActivity());
	}

	@Override
	public boolean onCustomFunction(String paramString) {

		Log.e("NDK_INFO", "CustomFunctionFacebook:" + paramString);

		try {
			JSONObject json = new JSONObject(paramString);
			String eventName = json.getString("event_name");

			if (eventName.equals("purchase")) {
				// The amount keeps its fraction, so 9.99 is logged as 9.99.
				String money = json.getString("money");
				String currency = json.getString("currency");

				// new BigDecimal throws on a non-numeric money string and Currency.getInstance
				// throws on an unrecognized code; either lands in the catch and nothing is logged.
				logger.logPurchase(
						new BigDecimal(money),
						Currency.getInstance(currency));

				return true;
			}

			// Only non-purchase events reach this point, and their routing keys are dropped before
			// the parameters are built.
			json.remove("module");
			json.remove("event_name");

			Bundle parameters = new Bundle();

			for (Iterator<?> iter = json.keys(); iter.hasNext();) {
				String key = iter.next().toString();
				parameters.putString(key, json.getString(key));
			}

			logger.logEvent(eventName, parameters);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("NDK_INFO", "CustomFunctionFacebook format error:"
					+ paramString);

		}

		// Returns true whether or not the event was logged.
		return true;
	}
}

/*
 * Forwards one analytics event described by a JSON string. The event_name value becomes the event
 * name, and each remaining key except module becomes a string-valued parameter. The event is sent
 * through AppsFlyerLib for the current game activity.
 */
package com.solletor.analytics;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.solletor.cloud.CustomFunctionManager.ICustomFunctionListenerEx;
import com.meldatra.ps.tw.GameActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerListener implements ICustomFunctionListenerEx {

	public static String moduleName = "appsflyer";

	@Override
	public boolean onCustomFunction(String paramString) {

		Log.d(moduleName, "CustomFunctionAppsflyer: " + paramString);

		try {
			JSONObject json = new JSONObject(paramString);
			String eventName = json.getString("event_name");

			// Both routing keys are removed so that only payload fields reach the event values;
			// module is present because CustomFunctionManager.dispatch passes the whole original
			// string.
			json.remove("event_name");
			json.remove("module");

			Map<String, Object> eventValue = new HashMap<String, Object>();

			for (Iterator<?> iter = json.keys(); iter.hasNext();) {
				String key = iter.next().toString();
				
				// getString converts non-string values to text, so a number 5 arrives as "5".
				eventValue.put(key, json.getString(key));
			}

			AppsFlyerLib.getInstance().trackEvent(GameActivity.getActivity(), eventName, eventValue);
			Log.d(moduleName, "CustomFunctionAppsFlyer:" + eventName
					+ " complete");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(moduleName, e.getMessage());
		}

		// Returns true even when parsing fails and nothing is tracked.
		return true;
	}

}

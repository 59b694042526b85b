/*
 * Reports an ad conversion from a JSON string carrying value, conversion_id, label and
 * is_repeatable, all required. A missing key or a non-boolean is_repeatable throws JSONException,
 * which is logged, and nothing is reported.
 */
package com.solletor.analytics;

import android.util.Log;

import com.solletor.cloud.CustomFunctionManager.ICustomFunctionListenerEx;
import com.meldatra.ps.tw.GameActivity;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleConversionListener implements ICustomFunctionListenerEx {

	public static String moduleName = "google";

	@Override
	public boolean onCustomFunction(String parameters) {
		Log.d(moduleName, "CallCustomFunction:" + parameters);
		try {

			JSONObject json = new JSONObject(parameters);
			String value = json.getString("value");
			String conversionId = json.getString("conversion_id");
			String label = json.getString("label");
			boolean isRepeatable = json.getBoolean("is_repeatable");

			AdWordsConversionReporter.reportWithConversionId(
					GameActivity.getActivity(), conversionId, label,
					value, isRepeatable);
			Log.d(moduleName, "CustomFunAdWords report complete");

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(moduleName, "CallCustomFunction params error");
		}

		// Returns false on success and failure alike; CustomFunctionManager.dispatch ignores the
		// result.
		return false;
	}

}

// Stand-in for Google's AdWords conversion tracking: it records the reports (getReports) instead of
// sending them. A conversion that is not repeatable is reported once per install (remembered in
// SharedPreferences) for its conversion id and label.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {
	/** One report as sent. */
	public static class Report {
		public final String conversionId;
		public final String label;
		public final String value;
		public final boolean isRepeatable;

		Report(String conversionId, String label, String value, boolean isRepeatable) {
			this.conversionId = conversionId;
			this.label = label;
			this.value = value;
			this.isRepeatable = isRepeatable;
		}
	}

	private static final List<Report> reports = new ArrayList<Report>();

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
		if (!isRepeatable) {
			SharedPreferences reported = context.getSharedPreferences("adwords.stand-in.reported", Context.MODE_PRIVATE);
			String key = conversionId + "/" + label;
			if (reported.getBoolean(key, false)) {
				return;
			}
			reported.edit().putBoolean(key, true).commit();
		}
		reports.add(new Report(conversionId, label, value, isRepeatable));
	}

	public static List<Report> getReports() {
		return reports;
	}
}

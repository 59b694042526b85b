/*
 * Callback interface for named reports with a map, lookups of extra values by key, and events
 * identified by an integer.
 */
package com.solletor.cloud.sanalyze;

import java.util.Map;

public interface ISanalyzeListener {
	public void onReport(String reportname, Map args);
	public String getExtra(String key);
	public void onEvent(int event_id, String args);
}

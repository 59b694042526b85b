package com.solletor.cloud.sanalyze;

import android.app.Activity;
import android.util.Log;

import com.solletor.cloud.MyHttpClient;

import java.io.File;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.welbetra.DeviceInfo;

/**
 * Analytics client: events, script errors and foreground/background sessions go to the analytics
 * server as JSON posts (MyHttpClient, off the main thread). The JVM property platform.url, when
 * set, replaces the server's base URL.
 */
public class Sanalyze implements ISanalyzeListener {
	private String tag = "NDK_INFO";
	private String baseUrl = "http://analysis.platform.example";
	private String appId = null;
	private String channel = null;
	private long foregroundTime = 0;
	private CrashReport crashReport = new CrashReport();

	public void setBaseUrl(String area) {
		if ("oversea".equals(area)) {
			baseUrl = "https://plat-all-oversea-all-analysis-0001.platform.example";
		}
	}

	public void init(Activity activity, String appId, String appKey, String channel) {
		this.appId = appId;
		this.channel = channel;
		// Nothing names the native crash handler's folder: dumps are looked for in files/dump,
		// inside the files folder that the engine's data paths (R.string rom_data_path) point into.
		File dumpDir = new File(activity.getFilesDir(), "dump");
		dumpDir.mkdirs();
		crashReport.start(dumpDir.getPath(), appId);
	}

	public void onForeground() {
		foregroundTime = System.currentTimeMillis();
		try {
			send("/session", message().put("state", "foreground"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onBackground() {
		try {
			send("/session", message().put("state", "background")
					.put("duration", foregroundTime > 0 ? System.currentTimeMillis() - foregroundTime : 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReport(String reportname, Map args) {
		try {
			send("/event", message().put("event", reportname).put("params", new JSONObject(args)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getExtra(String key) {
		return DeviceInfo.getInfo(key);
	}

	@Override
	public void onEvent(int event_id, String args) {
		try {
			send("/script_error", message().put("type", event_id).put("error", args));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject message() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("app_id", appId);
		json.put("channel", channel);
		json.put("android_id", DeviceInfo.getInfo("android_id"));
		json.put("time", System.currentTimeMillis());
		return json;
	}

	private void send(String path, JSONObject json) {
		String base = System.getProperty("platform.url") != null ? System.getProperty("platform.url") : baseUrl;
		try {
			ByteArrayEntity entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
			entity.setContentType("application/json");
			MyHttpClient.asyncHttpRequest(base + path, entity, null);
		} catch (Exception e) {
			Log.e(tag, "Sanalyze send error: " + e);
		}
	}
}

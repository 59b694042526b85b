package com.solletor.cloud.sanalyze;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

import org.welbetra.DeviceInfo;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class CrashReport {

	String tag = "NDK_INFO";
	String crashDir = null;
	private String appId = null;
	private String reportUrl = "http://analysis.example/data/appdmpservlet";
	CrashReport$asyncHttpRequestListener listener = new CrashReport$1(this);

	final void start(final String dir, final String id) {
		crashDir = dir;
		appId = id;
		if (System.getProperty("platform.url") != null) {
			reportUrl = System.getProperty("platform.url") + "/data/appdmpservlet";
		}
		CrashReport$2 scan = new CrashReport$2();
		scan.crashReport = this;
		new Thread(scan).start();
	}

	final void uploadCrashFile(final String path, final long time) {
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(path);
			BufferedInputStream bs = new BufferedInputStream(fs);
			byte temp[] = new byte[1024];
			int size = 0;
			ByteArrayOutputStream bop = new ByteArrayOutputStream();
			while ((size = bs.read(temp, 0, temp.length)) > 0) {
				bop.write(temp, 0, size);
			}

			ByteArrayEntity raw = new ByteArrayEntity(bop.toByteArray());
			String url = reportUrl + "?appid=" + appId;

			url = url + "&android_id=" + DeviceInfo.getInfo("android_id");
			url = url + "&mac=" + DeviceInfo.getInfo("mac");

			url = url + "&app_version_name="
					+ DeviceInfo.getInfo("app_version_name");
			url = url + "&crash_time=" + time;
			url = url + "&model="
					+ URLEncoder.encode(DeviceInfo.getInfo("model"), "UTF-8");
			url = url + "&system_name=" + DeviceInfo.getInfo("system_name");
			url = url + "&system_version="
					+ DeviceInfo.getInfo("system_version");
			url = url + "&machine_code=" + DeviceInfo.getInfo("machine_code");
			postReport(url, raw, listener, path);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void postReport(final String url, final HttpEntity raw,
			final CrashReport$asyncHttpRequestListener listener, final String path) {
		new Thread(new CrashReport$3(this, raw, url, listener, path)).start();
	}
}

/*
 * Uploads at most one native crash dump per start call and prunes the crash directory. start
 * records the directory and app id, optionally replaces the report base with the platform.url
 * system property, and runs DumpScan on a new thread. DumpScan keeps the newest dump, deletes
 * every other file, and has uploadCrashFile read it into memory; ReportPost then sends it on
 * another thread, with app and device fields in the query string. Only an HTTP 200 reply reaches
 * DumpSentListener, which deletes the uploaded file, so a dump that failed to send stays on disk.
 */
package com.solletor.cloud.sanalyze;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

import org.welbetra.DeviceInfo;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CrashReport {

	String tag = "NDK_INFO";
	String crashDir = null;
	private String appId = null;
	private String reportUrl = "http://analysis.example/data/appdmpservlet";
	AsyncHttpRequestListener listener = new DumpSentListener(this);

	final void start(final String dir, final String id) {
		crashDir = dir;
		appId = id;
		// When the property is set, its value becomes the base, e.g. a value B gives
		// B/data/appdmpservlet.
		if (System.getProperty("platform.url") != null) {
			reportUrl = System.getProperty("platform.url") + "/data/appdmpservlet";
		}
		DumpScan scan = new DumpScan();
		scan.crashReport = this;
		new Thread(scan).start();
	}

	/**
	 * Runs on the scan thread and buffers the whole file in memory before posting; time is the
	 * file's lastModified value in milliseconds.
	 */
	final void uploadCrashFile(final String path, final long time) {
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(path);
			BufferedInputStream bs = new BufferedInputStream(fs);
			byte temp[] = new byte[1024];
			int size = 0;
			ByteArrayOutputStream bop = new ByteArrayOutputStream();
			// read returns -1 at end of stream, which ends the loop.
			while ((size = bs.read(temp, 0, temp.length)) > 0) {
				bop.write(temp, 0, size);
			}

			ByteArrayEntity raw = new ByteArrayEntity(bop.toByteArray());
			String url = reportUrl + "?appid=" + appId;

			// Only the model value is URL-encoded; the other device values are appended as
			// returned.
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
			// The path travels as the listener's ext argument so the dump can be deleted after a
			// successful send.
			postReport(url, raw, listener, path);

		} catch (FileNotFoundException e) {
			// On a read failure nothing is posted, so the dump stays on disk.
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
			final AsyncHttpRequestListener listener, final String path) {
		// Returns immediately; the request runs on its own thread.
		new Thread(new ReportPost(this, raw, url, listener, path)).start();
	}

	public interface AsyncHttpRequestListener {
		public void onResult(String res, String ext);
	}

	static class DumpSentListener implements AsyncHttpRequestListener {
		final CrashReport owner;

		DumpSentListener(final CrashReport crashReport) {
			this.owner = crashReport;
		}

		@Override
		public void onResult(final String res, final String ext) {
			Log.d(owner.tag, "Dump Report back. res : " + res + " ext:" + ext);
			// ext is the dump path passed in by uploadCrashFile; a null or empty value deletes
			// nothing.
			if (ext != null && !ext.isEmpty()) {
				new File(ext).delete();
			}
		}
	}

	static class DumpScan implements Runnable {
		CrashReport crashReport;
		@Override
		public void run() {
			String max_time_path = null;
			long max_time = 0;
			try {
				File crashes = new File(crashReport.crashDir);
				File[] files = crashes.listFiles();
				for (File f : files) {
					// Example: /d/a.dmp contains .dmp at index 4, so it qualifies. The strict
					// comparison keeps the first file listed among equal times and never picks a
					// file whose lastModified is 0.
					if (f.getPath().indexOf(".dmp") > 0) {
						if (f.lastModified() > max_time) {
							max_time = f.lastModified();
							max_time_path = f.getPath();
							Log.e(crashReport.tag, "path:" + max_time_path + " time:" + max_time);
						}
					}
				}
				// Every file except the chosen dump is deleted, dump or not; when no dump was
				// found max_time_path is null, so the whole directory is emptied.
				for (File f : files) {
					if (!f.getPath().equals(max_time_path)) {
						Log.e(crashReport.tag, "delete path:" + f.getPath() + " time:"
								+ f.lastModified());
						f.delete();
					}
				}
				// The upload starts from this thread once pruning is done.
				if (max_time_path != null && !max_time_path.isEmpty()) {
					crashReport.uploadCrashFile(max_time_path, max_time);
				} else {
					Log.e(crashReport.tag, "No crash file.");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static class ReportPost implements Runnable {
		final CrashReport owner;
		private final HttpEntity entity;
		private final String url;
		private final AsyncHttpRequestListener listener;
		private final String filePath;

		ReportPost(final CrashReport owner, final HttpEntity entity, final String url, final AsyncHttpRequestListener listener, final String filePath) {
			this.owner = owner;
			this.entity = entity;
			this.url = url;
			this.listener = listener;
			this.filePath = filePath;
		}

		@Override
		public void run() {
			final HttpClient client = new DefaultHttpClient();
			try {
				Log.d(owner.tag, "Dump Report len:" + entity.getContentLength() + "url: " + url);
				final HttpPost request = new HttpPost(url);
				request.setEntity(entity);
				final HttpResponse response = client.execute(request);
				// Non-200 statuses and every exception skip the listener, so the dump is kept.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && listener != null) {
					listener.onResult(EntityUtils.toString(response.getEntity()), filePath);
				}
			} catch (ClientProtocolException e) {
				Log.d(owner.tag, "url: ClientProtocolException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(owner.tag, "url: IOException");
				e.printStackTrace();
			} catch (ParseException e) {
				Log.d(owner.tag, "url: ParseException");
				e.printStackTrace();
			} finally {
				// Runs in every outcome so that each post releases its connections.
				client.getConnectionManager().shutdown();
			}
		}
	}
}

/*
 * Sends error reports to a fixed HTTP endpoint, but only after reporting has been switched on. log
 * builds a JSON object from the app id, the key, several device fields, and the caller's type and
 * message. It writes a copy without the key to the debug log, then passes the full JSON as a UTF-8
 * body to asyncHttpRequest. That method posts on a new thread and hands the response text, or null
 * on failure, to a listener. The static enabled flag starts false, so nothing is sent until
 * enable(true) is called.
 */
package com.solletor.cloud.utils;

import android.util.Log;

import com.solletor.cloud.usercenter.UserCenterConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.welbetra.DeviceInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReport {

	/**
	 * Every report made by log is posted to this endpoint.
	 */
	private static String url = "http://203.0.113.10:9321/webpost_paltform.php";
	
	static String tag = ErrorReport.class.getSimpleName();
	
	/**
	 * Shared by all callers; log returns at once while this is false.
	 */
	private static boolean enabled = false;
	
	public interface asyncHttpRequestListener {
		
		public void onResult(String result);
		
	}

	/**
	 * Returns the JSON text even when a put or the encoding fails, so fields after the failing one
	 * may be missing. A null type leaves out the "type" key, and the model string is URL-encoded
	 * as UTF-8 before it is stored.
	 */
	private static String buildPayload(String type) {
		JSONObject json = new JSONObject();
		try {
			if (type != null) {
				json.put("type", type);
			}
			json.put("appid", UserCenterConfig.appId);
			json.put("key", UserCenterConfig.encryptKey);
			json.put("android_id", DeviceInfo.getInfo("android_id"));
			json.put("mac", DeviceInfo.getInfo("mac"));
			json.put("app_version_name",
					DeviceInfo.getInfo("app_version_name"));
			json.put("model",
					URLEncoder.encode(DeviceInfo.getInfo("model"), "UTF-8"));
			json.put("system_name", DeviceInfo.getInfo("system_name"));
			json.put("system_version",
					DeviceInfo.getInfo("system_version"));
			json.put("machine_code",
					DeviceInfo.getInfo("machine_code"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 异步http请求
	 * 
	 * @param url
	 *            请求url.
	 * @param entity
	 *            请求参数.
	 * @param listener
	 *            请求结果回调.
	 */
	public static void asyncHttpRequest(final String url,
			final StringEntity entity,
			final asyncHttpRequestListener listener) {
		Log.d(tag, "url: " + url);
		// Each call starts its own thread, and the listener runs on that thread rather than the
		// caller's.
		final Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 构造一个客户端对象
				HttpClient httpclient = new DefaultHttpClient();
				try {
					// 创建HTTP请求
					HttpPost httpPost = new HttpPost(url);
					// 将请求参数序列化
					httpPost.setEntity(entity);
					// 执行请求
					HttpResponse response = httpclient.execute(httpPost);
					if (listener != null) {
						// 处理返回值
						String strResult = EntityUtils.toString(response
								.getEntity());

						listener.onResult(strResult);

					}

					// Returning here skips the null callback below, while the finally block still
					// shuts down the connection manager.
					return;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on a caught exception alike, so the client's connections
					// are released either way.
					httpclient.getConnectionManager().shutdown();
				}
				// Reached only after one of the caught exceptions, so null tells the listener the
				// request failed.
				if (listener != null) {
					listener.onResult(null);
				}
			}
		});

		thread.start();
	}

	public static void enable(boolean enabled) {
		ErrorReport.enabled = enabled;
	}
	
	public static void log(String type, String msg) {
		if (!enabled) {
			return;
		}
		try {
			// The payload string is parsed back into an object so that msg can be added to it.
			JSONObject json = new JSONObject(buildPayload(type));
			json.put("msg", msg);
			// the app key is left out of the log output
			JSONObject logged = new JSONObject(json.toString());
			logged.remove("key");
			Log.d(tag, "log:" + logged.toString());
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			if (entity != null) {
				asyncHttpRequest(url, entity, new asyncHttpRequestListener() {
					
					@Override
					public void onResult(String result) {
						// A null result means one of the exceptions in asyncHttpRequest was
						// caught.
						if (result == null) {
							Log.d(tag, "ErrorReport result null");
						}else {
							Log.d(tag, "ErrorReport result:" + result);
						}
					}
				});
			}
		} catch (JSONException e) {
			Log.e(tag, "log: JSONException");
			e.printStackTrace();
		}
		
	}
}

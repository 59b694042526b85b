/*
 * Registers username accounts with the server and keeps a map from each registered username to its
 * MD5 password hash. The map is saved as a JSON array under the module name through LocalData.
 * usernameRegister allows one request at a time. The shared responseListener adds the pending
 * account to the map on the UI thread when the server returns result 0, then frees the register
 * slot. usernamelogin only records a pending account.
 */
package com.solletor.cloud.usercenter;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsernameLogin {
	static Activity activity = null;
	public static String MODULE_NAME = "UsernameLogin";
	private static String authToken = null;
	private static boolean loginStarted = false;
	/**
	 * True from usernameRegister until a response arrives; register calls made meanwhile are
	 * dropped.
	 */
	static boolean registerBusy = false;
	private static AccountInfo pendingLoginAccount = null;
	static AccountInfo pendingRegisterAccount = null;
	/**
	 * Keyed by username, so registering the same name again replaces its entry.
	 */
	static Map accountMap = new HashMap();
	private static UsernameLogin instance = new UsernameLogin();

	static class AccountInfo {
		public String username = null;
		public String pwdMd5 = null;
	}

	/**
	 * All four fields must be present in the response. A missing field or non-JSON text throws,
	 * which skips the save, but registerBusy is still cleared afterwards.
	 */
	static MyHttpClient.asyncHttpRequestListener responseListener = new MyHttpClient.asyncHttpRequestListener() {
		@Override
		public void onResponse(String response) {
			Log.d("NDK_INFO","UserCenter http return:"+response);
			try {
				JSONObject json = new JSONObject(response);
				int result = json.getInt("result");
				String message = json.getString("msg");
				String openid = json.getString("openid");
				String username = json.getString("username");
				if(result==0) {
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() {
							accountMap.put(pendingRegisterAccount.username,pendingRegisterAccount);
							saveAccounts();
						}
					});
				}
			} catch(Exception e) {
				e.printStackTrace();
				Log.d("NDK_INFO","UserCenter UsernameRegister Format fail"+response);
			}
			registerBusy = false;
		}
	};

	/**
	 * The password is hashed before sending and marked with encrypt_mode md5. The same hash is
	 * kept in pendingRegisterAccount, so it can be saved on success.
	 */
	private static void registerAccount(String username, String pwd) {
		JSONObject json = new JSONObject();
		try {
			String pwdMd5 = Md5.stringToMD5(pwd);
			json.put("app_id", UserCenterConfig.appId);
			json.put("channel_id", UserCenterConfig.channelName);
			json.put("username", username);
			json.put("pwd", pwdMd5);
			json.put("encrypt_mode", "md5");
			pendingRegisterAccount = new AccountInfo();
			pendingRegisterAccount.username = username;
			pendingRegisterAccount.pwdMd5 = pwdMd5;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserCenterActivity.createUserCenterHttpRequest(UserCenterConfig.UserCenterUsernameRegisterUrl(), json.toString(), responseListener);
	}
	public static void deleteAccount(String username) {
		accountMap.remove(username);
		saveAccounts();
	}
	/**
	 * Rewrites the whole stored array from the map on every call, for additions and deletions
	 * alike; it uses the activity that init assigned.
	 */
	static void saveAccounts() {
		Collection dataToSave = accountMap.values();
		JSONArray json = new JSONArray();
		Iterator iter = dataToSave.iterator();
		while(iter.hasNext()) {
			AccountInfo info = (AccountInfo)iter.next();
			JSONObject account = new JSONObject();
			try {
				account.put("username",info.username);
				account.put("pwdMd5", info.pwdMd5);
				json.put(account);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String dataString = json.toString();
		LocalData.saveLocalData(activity,MODULE_NAME,dataString);
	}
	/**
	 * Returns only the usernames, in the map's iteration order.
	 */
	public static ArrayList getAccountList() {
		ArrayList list = new ArrayList();
		Set keys = accountMap.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext()) {
			list.add(iter.next());
		}
		return list;
	}
	public static void usernameRegister(String username, String pwd) {
		if(registerBusy==false) {
			registerBusy = true;
			registerAccount(username,pwd);
		}
	}
	
	/**
	 * loginStarted is never cleared in this class, so only the first call records an account; no
	 * request is sent here.
	 */
	public static void usernamelogin(String username, String pwd) {
		if(loginStarted==false) {
			loginStarted = true;
			pendingLoginAccount = new AccountInfo();
			pendingLoginAccount.username = username;
			pendingLoginAccount.pwdMd5 = Md5.stringToMD5(pwd);	
		}
	}	
}

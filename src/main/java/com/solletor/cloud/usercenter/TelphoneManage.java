/*
 * Manages accounts stored by phone number. init keeps the Activity and loads saved numbers into
 * accounts. Register and password-reset run one request at a time, guarded by registering. On
 * success, TelphoneResponseListener posts AccountAddTask to the UI thread to add pendingAccount
 * and save. Bind and verification-code requests pass the caller's listener straight through.
 * Numbers are stored locally as a JSON array of {"phoneNumber": ...} objects.
 */
package com.solletor.cloud.usercenter;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelphoneManage {
	public static interface registerListener {
		void onResult(String result);
	}

	static Activity activity = null;
	private static String TAG = "TelphoneManage";
	

	/**
	 * True from a register or reset call until TelphoneResponseListener finishes; a second call
	 * made in that time is logged and dropped.
	 */
	static boolean registering = false;
	/**
	 * The number from the latest sendRequest; it is added to accounts only after the server
	 * reports success.
	 */
	static AccountInfo pendingAccount = null;
	static registerListener registerCallback = null;
	
	//保存的账号信息
	static class AccountInfo {
		public String phoneNumber = null;
	};
	
	/**
	 * Raw map from phone number to AccountInfo. Keys are unique, so adding a number again replaces
	 * its entry.
	 */
	static Map accounts = new HashMap();
	static MyHttpClient.asyncHttpRequestListener responseListener = new TelphoneResponseListener();

	private static void sendRequest(String url, String phoneNumber, String pwd, String vcode) {
		JSONObject jsonObject = new JSONObject();
		try {
			String encryptedPwd = Md5.stringToMD5(pwd);
			jsonObject.put("app_id", UserCenterConfig.appId);
			jsonObject.put("telphone", phoneNumber);
			jsonObject.put("pwd", encryptedPwd);
			jsonObject.put("vcode", vcode);
			// Set inside the try after the puts, so a JSONException leaves the previous
			// pendingAccount in place.
			pendingAccount = new AccountInfo();
			pendingAccount.phoneNumber = phoneNumber;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserCenterActivity.createUserCenterHttpRequest(url, jsonObject.toString(), responseListener);
	}
			
	public static void deleteAccount( String phoneNumber) {
		accounts.remove(phoneNumber);
		saveAccounts();
	}
	
	private static void loadAccounts() {
		// Loads only into an empty map, so calling init again keeps the entries already in memory.
		if (!accounts.isEmpty())
			return;

		String localdata =  LocalData.loadLocalData(activity, TAG);
		try {
			accounts.clear();
			// A parse failure stops the loop; entries added before the bad element stay in the
			// map.
			JSONArray array = new JSONArray(localdata);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AccountInfo ac = new AccountInfo();
				ac.phoneNumber = obj.getString("phoneNumber");
				accounts.put(ac.phoneNumber, ac);
			}

		} catch (Exception ex) {
			Log.d("NDK_INFO", "UserCenter " +" "+TAG+" LocalData Format fail.");
		}
	}
	
	static void saveAccounts() {
		JSONArray array = new JSONArray();
		// Rewrites the whole list each time, in HashMap iteration order.
		Iterator it = accounts.values().iterator();
		while(it.hasNext()){
			AccountInfo ac = (AccountInfo) it.next();
			JSONObject json = new JSONObject();
			try {
				json.put("phoneNumber", ac.phoneNumber);
				array.put(json);				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		LocalData.saveLocalData(activity, TAG, array.toString());
	}
	
	/**
	 * Returns a fresh list of phone numbers; changing it does not change accounts.
	 */
	public static ArrayList getAccountList() {
		ArrayList<String> list = new ArrayList<String>();
		Iterator iterator = accounts.keySet().iterator();
		while(iterator.hasNext()) {
			list.add((String)iterator.next());
		}
		return list;
	}

	public static void init(Activity activity) {
		TelphoneManage.activity = activity;
		loadAccounts();
	}
	
	public static void phoneNumberBind(String phoneNumber, String pwd, String vcode, MyHttpClient.asyncHttpRequestListener listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			String encryptedPwd = Md5.stringToMD5(pwd);
			// The openid and token come from UserCenterConfig.currentUserInfo, not from this
			// class's state.
			jsonObject.put("openid", UserCenterConfig.currentUserInfo.openId);
			jsonObject.put("access_token", UserCenterConfig.currentUserInfo.accessToken);
			jsonObject.put("app_id", UserCenterConfig.appId);
			jsonObject.put("telphone", phoneNumber);
			jsonObject.put("login_pwd", encryptedPwd);
			jsonObject.put("vcode", vcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserCenterActivity.createUserCenterHttpRequest(UserCenterConfig.UserCenterTelphoneBindUrl(), jsonObject.toString(), listener);
	}
	public static void phoneNumberPwdReset(String phoneNumber, String pwd, String vcode, registerListener callback) {
		if (registering) {
			Log.e(UserCenterConfig.logTag, "phoneNumberPwdReset ing.");
		} else {
			registering = true;
			registerCallback = callback;
			// Uses the same sendRequest and response path as registration, so a successful reset
			// also adds the number to accounts.
			sendRequest(UserCenterConfig.UserCenterTelphonePwdResetUrl(), phoneNumber, pwd, vcode);
		}
	}
	
	public static void phoneNumberRegister(String phoneNumber, String pwd, String vcode, registerListener callback) {
		if (registering) {
			Log.e(UserCenterConfig.logTag, "phoneNumberRegister ing.");
		} else {
			registering = true;
			registerCallback = callback;
			sendRequest(UserCenterConfig.UserCenterTelphoneRegisterUrl(), phoneNumber, pwd, vcode);
		}
	}
	public static void requestTelphoneVcode(String phoneNumber, MyHttpClient.asyncHttpRequestListener listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("telphone", phoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserCenterActivity.createUserCenterHttpRequest(UserCenterConfig.UserCenterTelphoneVcodeUrl(), jsonObject.toString(), listener);
	}


}

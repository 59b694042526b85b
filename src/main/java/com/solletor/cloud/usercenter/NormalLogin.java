/*
 * Static login state for login by account and password and for login by stored token. init keeps
 * the Activity and restores identify, openid and token from local storage. normalLogin and
 * autoLogin build a JSON request for UserCenterActivity, and the response listeners write openId,
 * accessToken, loginSuccess and loggingIn back into these shared fields, which notifyResult then
 * reports.
 */
package com.solletor.cloud.usercenter;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalLogin {
	public static interface loginListener {
		void onResult(String result);
	}
	public static String TAG = "NormalLogin";

	private static Activity activity = null;
	
	/**
	 * Set while a login request is outstanding; the response listeners clear it after calling the
	 * callback.
	 */
	static boolean loggingIn = false;
	static loginListener loginCallback;
	static loginListener autoLoginCallback;
	static String openId = null;
	static String accessToken = null;
	
	private static String loginIdentify = null; //用户登录账号

	static String registerMode = "";
	/**
	 * Stays -1 until a successful normal login copies the server's "state" value.
	 */
	static int state = -1;
	
	static boolean loginSuccess = false;
	static MyHttpClient.asyncHttpRequestListener autoLoginListener = new AutoLoginResponseListener();
	static MyHttpClient.asyncHttpRequestListener normalLoginListener = new NormalLoginResponseListener();
	
	/**
	 * Sends {"identify": identify} to the identify-exist URL; the caller's listener receives the
	 * raw reply.
	 */
	public static void IdentifyExist(String identify, MyHttpClient.asyncHttpRequestListener listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("identify", identify);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserCenterActivity.createUserCenterHttpRequest(UserCenterConfig.UserCenterIdentifyExistUrl(), jsonObject.toString(), listener);
	}
	public static void autoLogin(loginListener callback ) {
		if (loggingIn) {
			Log.e(UserCenterConfig.logTag, "NormalLogin ing.");
		}
		if (!isAutoLogin()) {
			Log.e(UserCenterConfig.logTag, "NormalLogin auth no id.");
		} else {
			// Reset before sending so notifyResult cannot report a success left over from an
			// earlier attempt.
			loginSuccess = false;
			loggingIn = true;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("app_id", UserCenterConfig.appId);
				
				jsonObject.put("openid", openId);
				jsonObject.put("access_token", accessToken);
				
				DeviceInfoWrap.getDeviceinfo(activity, jsonObject);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e(UserCenterConfig.logTag, "NormalLogin auth");

			// Stored before the request starts, because AutoLoginResponseListener reads this field
			// when the reply arrives.
			autoLoginCallback = callback;
			UserCenterActivity.createUserCenterHttpRequest(UserCenterConfig.UserCenterAuthUrl(), jsonObject.toString(), autoLoginListener);
		}
	}
	
	private static void loadLocalState() {
		if (openId != null && openId.isEmpty())
			return;

		// Keys must match saveLocalState, including the "loginIdenitfy" spelling. A missing key
		// stops reading, so only the fields read before it are updated.
		String localdata =  LocalData.loadLocalData(activity, TAG);
		try {
			JSONObject obj = new JSONObject(localdata);
			loginIdentify = obj.getString("loginIdenitfy");
			openId = obj.getString("openid");
			accessToken = obj.getString("accessToken");
			
		} catch (Exception ex) {
			Log.d("NDK_INFO", "UserCenter  Load "+TAG+" LocalData Format fail.");
		}
	}
	
	static void saveLocalState() {
		
		// Writes nothing unless all three values are non-empty, so incomplete state never
		// overwrites what is stored.
		if (openId == null || openId.isEmpty() || accessToken==null || accessToken.isEmpty() ||  loginIdentify == null || loginIdentify.isEmpty()) {
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("loginIdenitfy", loginIdentify);
			obj.put("openid", openId);
			obj.put("accessToken", accessToken);
			LocalData.saveLocalData(activity, TAG, obj.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("NDK_INFO", "UserCenter  Save "+TAG+" LocalData Format fail.");
		}
	}
	
	public static String getUserName() {
		// For an email identifier, returns the text before the first '@'; any other identifier is
		// returned unchanged, and may be null.
		if (loginIdentify != null && CommonTool.isEmail(loginIdentify))
			return loginIdentify.split("@")[0];
		else {
			return loginIdentify;
		}
	}

	public static void init(Activity parent) {
		activity = parent;
		loadLocalState();
	}
	
	public static boolean isAutoLogin() {
		return openId != null && !openId.isEmpty() && accessToken != null && !accessToken.isEmpty();
	}
	
	public static void normalLogin(String loginIdentify, String openId, String password, String encryptMode, loginListener callback) {
		if (loggingIn)
			Log.e(UserCenterConfig.logTag, "NormalLogin ing.");
		else {
			loginSuccess = false;
			loggingIn = true;
			// Stored before the reply so that saveLocalState, called by the response listener, can
			// persist it.
			NormalLogin.loginIdentify = loginIdentify;

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("app_id", UserCenterConfig.appId);
				jsonObject.put("login_identify", loginIdentify);
				if (openId != null && !openId.isEmpty())
					jsonObject.put("openid", openId);
				// The password is sent as the output of Md5.stringToMD5, not as entered.
				jsonObject.put("login_pwd", Md5.stringToMD5(password));
				jsonObject.put("encrypt_mode", encryptMode);
				DeviceInfoWrap.getDeviceinfo(activity, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e(UserCenterConfig.logTag, "NormalLogin");
			loginCallback = callback;
			UserCenterActivity.createUserCenterHttpRequest(UserCenterConfig.UserCenterNormalLoginUrl(), jsonObject.toString(), normalLoginListener);
		}
	}
	
	public static void notifyResult() {
		if (loginSuccess) {
			// On success the module tag is registered with AutoLogin before the response carries
			// openId, token, registerMode and state.
			AutoLogin.setAutoLoginModule(TAG);
			UserCenterActivity.LoginResponse(ReturnCode.SUCCESS, "", openId, accessToken, false, getUserName(), registerMode, state);
		}
		else {
			UserCenterActivity.LoginResponse(ReturnCode.FAIL, "", "", "", false, getUserName(), "", -1);
		}
	}
}

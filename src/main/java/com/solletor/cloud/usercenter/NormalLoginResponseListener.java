/*
 * Handles the normal-login reply. When "result" is ReturnCode.SUCCESS, it copies openid and
 * access_token into NormalLogin, saves them and sets loginSuccess. Otherwise it reports the reply.
 */
package com.solletor.cloud.usercenter;

import android.util.Log;

import com.solletor.cloud.utils.ErrorReport;

import org.json.JSONObject;

class NormalLoginResponseListener implements  MyHttpClient.asyncHttpRequestListener {

	@Override
	public void onResponse(String result) {
        Log.d(UserCenterConfig.logTag, "UserCenter NormalLogin return");
        try {
        	JSONObject obj = new JSONObject(result);
        	Integer code = obj.getInt("result");
        	if (code == ReturnCode.SUCCESS) {
        		// getString throws when a key is missing, which leaves loginSuccess false.
        		// register_mode and state fall back to "" and 0.
        		NormalLogin.openId = obj.getString("openid");
				NormalLogin.accessToken = obj.getString("access_token");

				NormalLogin.registerMode = obj.optString("register_mode");
				NormalLogin.state = obj.optInt("state");

				NormalLogin.saveLocalState();
				NormalLogin.loginSuccess = true;
        	}
        	else {
				ErrorReport.log(NormalLogin.TAG, "NormalLogin fail: "+result);
        	}
		} catch (Exception e) {
			e.printStackTrace();

			ErrorReport.log(NormalLogin.TAG, "NormalLogin error: "+result);
		}
        NormalLogin.loginCallback.onResult(result);
        NormalLogin.loggingIn = false;
	}
}

/*
 * Handles the reply to an auto-login auth request. A "result" of ReturnCode.SUCCESS sets
 * NormalLogin.loginSuccess. Any other code is reported through ErrorReport, and so is text that
 * fails to parse, including a null result.
 */
package com.solletor.cloud.usercenter;

import android.util.Log;

import com.solletor.cloud.utils.ErrorReport;

import org.json.JSONObject;

class AutoLoginResponseListener implements  MyHttpClient.asyncHttpRequestListener {

	@Override
	public void onResponse(String result) {
        Log.d(UserCenterConfig.logTag, "UserCenter NormalLogin auth return:"+result);  
        try {
        	JSONObject obj = new JSONObject(result);
        	Integer code = obj.getInt("result");
        	if (code == ReturnCode.SUCCESS) {
        		NormalLogin.loginSuccess = true;
        	}
        	else {

				ErrorReport.log(NormalLogin.TAG, "NormalLogin auth fail: " + code);
        	}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReport.log(NormalLogin.TAG, "NormalLogin auth error");
		}
        // Runs on every path, then loggingIn is cleared so normalLogin accepts a new request.
        NormalLogin.autoLoginCallback.onResult(result);
        NormalLogin.loggingIn = false;
	}
}

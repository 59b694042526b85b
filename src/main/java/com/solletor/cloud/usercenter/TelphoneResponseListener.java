/*
 * Handles replies to register and password-reset requests. It passes the raw text to
 * registerCallback, and a "result" of ReturnCode.SUCCESS schedules AccountAddTask on the UI
 * thread.
 */
package com.solletor.cloud.usercenter;

import android.util.Log;

import org.json.JSONObject;

class TelphoneResponseListener implements  MyHttpClient.asyncHttpRequestListener {
	@Override
	public void onResponse(String result) {
        Log.d("NDK_INFO", "UserCenter http return:"+result);  
        TelphoneManage.registerCallback.onResult(result);
        try {
        	JSONObject obj = new JSONObject(result);
        	Integer code = obj.getInt("result");
        	if (code == ReturnCode.SUCCESS) {
        		// 账号列表在UI线程中更新并保存
        		TelphoneManage.activity.runOnUiThread(new AccountAddTask(this));
        	}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("NDK_INFO", "UserCenter phoneNumberRegister fail"+result);  
		} 
        // Cleared on every path, after the callback, so the next register or reset call is
        // accepted.
        TelphoneManage.registering = false;
	}
}

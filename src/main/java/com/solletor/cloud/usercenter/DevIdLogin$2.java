package com.solletor.cloud.usercenter;

import android.util.Log;

import com.solletor.cloud.utils.ErrorReport;

import org.json.JSONObject;

class DevIdLogin$2 implements MyHttpClient.asyncHttpRequestListener
{
	@Override
	public void onResponse(final String data)
	{
		// the response carries the access token, so its body is not logged
		Log.d(UserCenterConfig.logTag, "UserCenter http return received");
		if (null == data) {
			ErrorReport.log(DevIdLogin.MODULE_NAME, "DevidLogin error return null");
		}
		try {
			final JSONObject json = new JSONObject(data);
			final int result = json.getInt("result");
			if (result != 0) {
				//请求数据格式可正常解读,但登陆不成功
				DevIdLogin.devId = "";
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		DevIdLogin.lastResponse = data;
		DevIdLogin.listener.onResult(data);
		DevIdLogin.loggingIn = false;
	}
}

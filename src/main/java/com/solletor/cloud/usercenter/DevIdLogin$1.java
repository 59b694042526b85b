package com.solletor.cloud.usercenter;

import android.util.Log;

import com.solletor.cloud.utils.ErrorReport;

import org.json.JSONObject;

class DevIdLogin$1 implements MyHttpClient.asyncHttpRequestListener
{
	@Override
	public void onResponse(final String data)
	{
		Log.d(UserCenterConfig.logTag, "UserCenter http return:" + data);
		try {
			final JSONObject json = new JSONObject(data);
			final int result = json.getInt("result");
			json.getString("msg");
			final String devid = json.getString("devid");
			if (0 == result) {
				DevIdLogin.devId = devid;
			}
			else {
				ErrorReport.log(DevIdLogin.MODULE_NAME, "GetDevid fail: " + data);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d(UserCenterConfig.logTag, "UserCenter GetDevid fail" + data);
			ErrorReport.log(DevIdLogin.MODULE_NAME, "GetDevid error: " + data);
		}
		DevIdLogin.sendLoginRequest();
	}
}

package com.solletor.cloud.usercenter;

import android.util.Log;

import org.json.JSONObject;

class EmailManage$1 implements MyHttpClient.asyncHttpRequestListener
{
	@Override
	public void onResponse(final String data)
	{
		Log.d("NDK_INFO", "UserCenter http return:" + data);
		EmailManage.listener.onResult(data);
		try {
			final JSONObject json = new JSONObject(data);
			final int result = json.getInt("result");
			if (0 == result) {
				EmailManage.activity.runOnUiThread(new EmailManage$1$1(this));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("NDK_INFO", "UserCenter emailManageListener Format fail" + data);
		}
		EmailManage.requesting = false;
	}
}

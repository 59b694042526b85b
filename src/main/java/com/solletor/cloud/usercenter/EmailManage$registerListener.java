package com.solletor.cloud.usercenter;

public interface EmailManage$registerListener {
	void onResult(final String data);
}

package com.solletor.cloud.usercenter;

public interface AutoLogin$loginListener {
	void onResult(final String returnCode);
}

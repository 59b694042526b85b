package com.solletor.cloud.usercenter;

public interface DevIdLogin$loginListener
{
	void onResult(final String returnCode);
}

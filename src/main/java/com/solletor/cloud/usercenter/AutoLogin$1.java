package com.solletor.cloud.usercenter;

class AutoLogin$1 implements NormalLogin.loginListener
{
	private final AutoLogin$loginListener listener;

	AutoLogin$1(final AutoLogin$loginListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onResult(final String returnCode)
	{
		this.listener.onResult(returnCode);
	}
}

package com.solletor.cloud.usercenter;

class AutoLogin$2 implements DevIdLogin$loginListener
{
	private final AutoLogin$loginListener listener;

	AutoLogin$2(final AutoLogin$loginListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onResult(final String returnCode)
	{
		this.listener.onResult(returnCode);
	}
}

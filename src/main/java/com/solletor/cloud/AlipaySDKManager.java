/*
 * Lazily created singleton whose static entry points forward to instance methods. Those methods
 * delegate to an IAlipaySDKListener when one is held. With no listener, the account check and
 * payment return false and the version query returns an empty string.
 */
package com.solletor.cloud;

public class AlipaySDKManager 
{
	private static AlipaySDKManager instance = null;
	private IAlipaySDKListener  listener = null;
	
	private AlipaySDKManager()
	{
	}
	
	public static AlipaySDKManager GetInstance() 
	{
		if ( null == instance )
		{
			instance = new AlipaySDKManager();
		}
		
		return instance;
	}
	
	/**
	 * Each static entry point creates the singleton on demand, so it never calls through a null
	 * instance.
	 */
	public static boolean check_account_if_exist()
	{
		return AlipaySDKManager.GetInstance().isAccountExist();
	}
	
	/**
	 * Returns the listener's getVersion result, or an empty string when none is set.
	 */
	public static String get_version()
	{
		return AlipaySDKManager.GetInstance().queryVersion();
	}
	
	public static boolean pay( String strInfo, String strSign )
	{
		return AlipaySDKManager.GetInstance().doPay(strInfo, strSign);
	}
	
	public boolean isAccountExist()
	{
		if ( null != this.listener )
		{
			return this.listener.isAccountExist();
		}
		return false;
	}
	
	public boolean doPay( String strInfo, String strSign )
	{
		// The info and signature strings pass through unchanged; their format is left to the
		// listener.
		if ( null != this.listener )
		{
			return this.listener.pay(strInfo, strSign);
		}
		return false;
	}
	
	public String queryVersion()
	{
		if ( null != this.listener )
		{
			return this.listener.getVersion();
		}
		// A fresh empty string, never null, so callers need no null check on this path.
		return new String();
	}

}

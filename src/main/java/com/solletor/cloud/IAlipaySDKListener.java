package com.solletor.cloud;

/**
 * Implemented by the host to answer the account check, the version query and payment.
 */
public interface IAlipaySDKListener {
	
	public boolean isAccountExist();
	public String getVersion();
	public boolean pay(String info, String sign);
	
}

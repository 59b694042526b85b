package com.solletor.cloud;

/**
 * Implemented by the host to answer availability, order info and signature checks.
 */
public interface IAlipaySDKListener {
	
	public boolean isAvailable();
	public String getOrderInfo();
	public boolean verifySign(String result, String rsaPublic);
	
}

package com.solletor.cloud;

public interface PayInfo$IPayInfoListener {
	
	/**
	 * Receives the raw response body, which is null when the request failed.
	 */
	public void onPayInfo(String orderId);

}

package com.solletor.cloud;

public class PayInfo {

	PayInfo$IPayInfoListener payListener = null;
	
	private static String appId = null;
	private static int payType = 0;
	private static byte[] payData = null;
	
	private static String orderIdUrl = "http://orders.example/gen_order_id";
	
	/**
	 * Values go into static fields shared by every instance, so a later call overwrites them.
	 */
	public static void init(String appId, int payType, byte[] payData){
		PayInfo.appId = appId;
		PayInfo.payType = payType;
		PayInfo.payData = payData;
	}
}

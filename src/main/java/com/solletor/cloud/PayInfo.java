/*
 * Keeps the app id, pay type and payload given to init as static state shared by all instances. It
 * declares the IPayInfoListener callback and a ResponseListener that passes an HTTP response
 * string, which may be null, on to its owner's payListener.
 */
package com.solletor.cloud;

import android.util.Log;

public class PayInfo {

	IPayInfoListener payListener = null;
	
	private static String appId = null;
	private static int payType = 0;
	private static byte[] payData = null;
	
	private static String orderIdUrl = "http://orders.example/gen_order_id";
	
	public static void init(String appId, int payType, byte[] payData){
		PayInfo.appId = appId;
		PayInfo.payType = payType;
		PayInfo.payData = payData;
	}

	public interface IPayInfoListener {

		public void onPayInfo(String orderId);

	}

	/**
	 * owner and owner.payListener must both be set before a response arrives, or onResponse throws
	 * NullPointerException. The callback runs on whatever thread delivers the response.
	 */
	static class ResponseListener implements MyHttpClient.asyncHttpRequestListener {

		PayInfo owner = null;

		public void onResponse(String response) {
			Log.e("NDK_INFO", "getPayInfo return:" + response);
			this.owner.payListener.onPayInfo(response);
		}
	}
}

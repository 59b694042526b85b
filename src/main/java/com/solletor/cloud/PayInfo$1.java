package com.solletor.cloud;

import android.util.Log;

class PayInfo$1 implements MyHttpClient$asyncHttpRequestListener {
	
	PayInfo owner = null;
	
	/**
	 * owner and its payListener must be set before a response arrives.
	 */
	public void onResponse(String response) {
                	Log.e("NDK_INFO", "getPayInfo return:" + response);
                	this.owner.payListener.onPayInfo(response);
	}
}

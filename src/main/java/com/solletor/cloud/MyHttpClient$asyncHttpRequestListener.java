package com.solletor.cloud;

/**
 * Called from the worker thread; a null response means the request failed.
 */
public interface MyHttpClient$asyncHttpRequestListener {
	
	public void onResponse(String response);
    
}

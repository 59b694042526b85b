/*
 * Runnable that sends one HTTP request on whatever thread runs it. It opens a connection to the
 * URL, writes the body if there is one, logs the status line and passes the response body as a
 * string to the listener. Any exception becomes onResponse(null), including the one getInputStream
 * throws for a 4xx or 5xx status.
 */
package com.solletor.cloud.usercenter;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpRequestTask  implements Runnable {
	private final    byte[]     requestBody;
	private final    String     requestUrl;
	private final    MyHttpClient.asyncHttpRequestListener callback;
	
	HttpRequestTask (String url, byte[] body, MyHttpClient.asyncHttpRequestListener listener)
	{
		requestUrl = url;
		requestBody = body;
		callback = listener;
	}
	@Override
	public void run() {
        try {  
             URL url = new URL(requestUrl);  

             HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
             // Needed so a body can be written; when getOutputStream is called, the default method
             // switches from GET to POST.
             conn.setDoOutput(true);
             if (requestBody != null) {
            	 OutputStream os = conn.getOutputStream();
            	 os.write(requestBody);
            	 os.flush();
            	 os.close();
             }
             Log.d(UserCenterConfig.logTag, "code: " + conn.getResponseCode() + " msg: " + conn.getResponseMessage());
             //将返回的输入流转换成字符串  
             if( callback != null)
            	 callback.onResponse(MyHttpClient.readStream(conn.getInputStream()));  
        } catch (Exception e) {  
             e.printStackTrace();  
             if( callback != null)
            	 callback.onResponse(null);  
        }  		
 	}
}

/*
 * Sends a POST with a given body on a new thread per call and hands the response body to a
 * listener as a string, or null on a caught failure. Each request gets its own DefaultHttpClient,
 * which is shut down when the request ends.
 */
package com.solletor.cloud;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyHttpClient {

	    /**
	     * The call returns at once; the result arrives later on the worker thread, not on the
	     * caller's thread.
	     */
	    public static void asyncHttpRequest(final String url, final ByteArrayEntity entity, final asyncHttpRequestListener listener){
	            try{
	                    Log.d("MyHttpClient", "url: "+url);  
	                   
	                    new Thread(new Runnable(){
							public void run() {
	                            // A new client per request means no connections are shared between
	                            // calls.
	                            HttpClient httpclient = new DefaultHttpClient();
	                            try {
		                            HttpPost httppost = new HttpPost(url);  	                              
		                            httppost.setEntity(entity);                         
		  	                          
		                            HttpResponse response = httpclient.execute(httppost); 
		                            // The listener runs on the worker thread, so UI work inside it
		                            // has to be posted to the UI thread; a null listener is
		                            // allowed.
		                            if (listener != null) listener.onResponse(EntityUtils.toString(response.getEntity()));
		                            // Returning here skips the null callback below, while the
		                            // finally block still shuts the client down.
		                            return;
	                            } catch (ClientProtocolException e) {  
	                                    e.printStackTrace();  
	                            } catch (IOException e) {  
	                                    e.printStackTrace();  
	                            } catch (ParseException e) {  
	                                    e.printStackTrace();  
	                            } finally {
	                                    // Runs on success and on every exception, releasing the
	                                    // client's connections.
	                                    httpclient.getConnectionManager().shutdown();
	                            }
	                            // Reached only after one of the three caught exception types. Any
	                            // other exception ends the thread without calling the listener.
	                            if (listener != null) listener.onResponse(null);
							} 
	                    }).start();
	                    	                  
	            }catch(Exception e){
	                    e.printStackTrace();
	                    if (listener != null) listener.onResponse(null);
	            }
	    }

	/**
	 * Gets the body text on success and null when a request fails in the ways handled above.
	 */
	public interface asyncHttpRequestListener {

		public void onResponse(String response);

	}
}

/*
 * Fire-and-forget HTTP client. asyncHttpRequest chooses the task class by URL prefix, and each
 * request runs on its own new Thread, so listeners are normally called on that thread, not the
 * caller's. The httpReq and httpsReq methods only call the listener themselves, on the caller's
 * thread, if starting the thread throws. readStream is the helper both tasks use to turn a
 * response into a string.
 */
package com.solletor.cloud.usercenter;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyHttpClient {
    public static interface asyncHttpRequestListener {
        void onResponse(String result);
    }

    public static void asyncHttpRequest(String url, byte[] requestBody, asyncHttpRequestListener listener) {
        // The prefix check is case-sensitive, so a URL starting with "HTTPS" goes to httpReq. A
        // null url throws NullPointerException here.
        if (url.startsWith("https"))
            httpsReq(url, requestBody, listener);
        else
            httpReq(url, requestBody, listener);
    }

    public static void httpReq(String url, byte[] requestBody, asyncHttpRequestListener listener) {
        try {
            Log.d(UserCenterConfig.logTag, "asyncHttpRequest: " + url);
            //开启线程来发起网络请求  
            new Thread(new HttpRequestTask(url, requestBody, listener)).start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
    }

    public static void httpsReq(String url, byte[] requestBody, asyncHttpRequestListener listener) {
        try {
            Log.d(UserCenterConfig.logTag, "asyncHttpRequest: " + url);
            //开启线程来发起网络请求  
            new Thread(new HttpsRequestTask(url, requestBody, listener)).start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
    }

    //把网络返回的数据用输出流输出  
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        while (true) {
            // Reads at most 1024 bytes per pass until -1 marks the end of the stream, so a
            // 2500-byte body takes at least three passes.
            int rc = is.read(buff, 0, buff.length);
            if (rc == -1)
                break;
            bo.write(buff, 0, rc);
        }
        bo.flush();
        is.close();
        return new String(bo.toByteArray(), "UTF-8");  //<---将输出流按UTF-8的编码方式转换成字符串  
    }

}

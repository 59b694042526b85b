package com.solletor.cloud.sanalyze;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class CrashReport$3 implements Runnable {
        final CrashReport owner;
        private final HttpEntity entity;
        private final String url;
        private final CrashReport$asyncHttpRequestListener listener;
        private final String filePath;

        CrashReport$3(final CrashReport owner, final HttpEntity entity, final String url, final CrashReport$asyncHttpRequestListener listener, final String filePath) {
            this.owner = owner;
            this.entity = entity;
            this.url = url;
            this.listener = listener;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            final HttpClient client = new DefaultHttpClient();
            try {
                Log.d(owner.tag, "Dump Report len:" + entity.getContentLength() + "url: " + url);
                final HttpPost request = new HttpPost(url);
                request.setEntity(entity);
                final HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && listener != null) {
                    listener.onResult(EntityUtils.toString(response.getEntity()), filePath);
                }
            } catch (ClientProtocolException e) {
                Log.d(owner.tag, "url: ClientProtocolException");
                e.printStackTrace();
            } catch (IOException e) {
                Log.d(owner.tag, "url: IOException");
                e.printStackTrace();
            } catch (ParseException e) {
                Log.d(owner.tag, "url: ParseException");
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
    }

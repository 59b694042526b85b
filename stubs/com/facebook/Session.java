// Stand-in for the Facebook SDK's login session. Opening signs in at once (no login UI, no network):
// the session becomes OPENED with a token that is cached in SharedPreferences, so a later Session on
// the same device starts as CREATED_TOKEN_LOADED. failNextOpen makes the next open fail instead.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	private static final String CACHE = "com.facebook.stand-in.session";
	private static final String CACHE_TOKEN = "token";
	private static Session activeSession;
	private static String nextOpenError;
	private static int tokenCount;

	private final SharedPreferences cache;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	private String accessToken;

	public Session(Context context) {
		cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
		accessToken = cache.getString(CACHE_TOKEN, null);
		state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	/** The next open of any session ends in CLOSED_LOGIN_FAILED with this message (the user refused). */
	public static void failNextOpen(String message) {
		nextOpenError = message;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Nothing in the project saves a session into an instance state bundle, so there is none to restore. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	public void openForRead(OpenRequest request) {
		open(request);
	}

	public void openForPublish(OpenRequest request) {
		open(request);
	}

	private void open(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		String error = nextOpenError;
		nextOpenError = null;
		if (error != null) {
			accessToken = null;
			cache.edit().remove(CACHE_TOKEN).commit();
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException(error));
			return;
		}
		if (accessToken == null) {
			accessToken = "stand-in-token-" + (++tokenCount);
			cache.edit().putString(CACHE_TOKEN, accessToken).commit();
		}
		setState(SessionState.OPENED, null);
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		cache.edit().remove(CACHE_TOKEN).commit();
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return accessToken;
	}
}

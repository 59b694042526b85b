// Stand-in for the Facebook SDK's activity lifecycle helper: while the activity is resumed its status
// callback follows the active session, and activity results for a tracked share dialog go to the
// dialog callback (RESULT_OK without an "error" extra completes; anything else is an error).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.addCallback(callback);
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.removeCallback(callback);
		}
	}

	public void onDestroy() {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
		FacebookDialog.PendingCall call = pendingCall;
		if (call == null || call.getRequestCode() != requestCode) {
			return;
		}
		pendingCall = null;
		Bundle values = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		if (dialogCallback == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && !values.containsKey("error")) {
			dialogCallback.onComplete(call, values);
		} else {
			String error = values.getString("error");
			dialogCallback.onError(call, new FacebookException(error != null ? error : "The share dialog was canceled."), values);
		}
	}
}

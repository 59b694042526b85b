package com.solletor.googleplus;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in failure handling shared by GooglePlus and GoogleAccount.
 */
public class BaseGameUtils {

	public static String TAG = "NDK_" + BaseGameUtils.class.getSimpleName();

	/**
	 * Starts the resolution of a failed connection, whose result comes back under requestCode, and
	 * returns true. A result without resolution shows errorText in a dialog and returns false; a
	 * resolution that can no longer be started makes the client connect again.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
			int requestCode, String errorText) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				Log.d(TAG, "resolution could not be started, connecting again", e);
				client.connect();
				return false;
			}
		}
		Log.d(TAG, "no resolution for " + result);
		GooglePlus.showAlert(activity, errorText);
		return false;
	}

	/**
	 * Shows a dialog naming why the screen started under requestCode came back with responseCode.
	 */
	public static void showActivityResultError(Activity activity, int requestCode, int responseCode) {
		String message;
		switch (responseCode) {
		case Activity.RESULT_CANCELED:
			message = "Sign-in was cancelled.";
			break;
		case 10001:
			message = "The connection to Google Play Games was lost. Please sign in again.";
			break;
		case 10002:
			message = "Sign-in to Google Play Games failed.";
			break;
		case 10003:
			message = "This game is not licensed to your account.";
			break;
		case 10004:
			message = "This game is not set up for Google Play Games.";
			break;
		default:
			message = "Sign-in failed (error " + responseCode + ").";
			break;
		}
		Log.d(TAG, "request " + requestCode + " failed: " + message);
		GooglePlus.showAlert(activity, message);
	}
}

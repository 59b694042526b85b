// Stand-in for the Facebook SDK's native share dialog. present() hands the photos to the Facebook app
// with startActivityForResult (ACTION_PHOTO_SHARE, REQUEST_CODE); the answer comes back through
// UiLifecycleHelper.onActivityResult.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

/**
 * The intent from present() carries only a photo count, not the photos themselves.
 */
public class FacebookDialog {
	public static final String ACTION_PHOTO_SHARE = "com.facebook.stand-in.PHOTO_SHARE";
	public static final int REQUEST_CODE = 0xfacf;

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	/**
	 * A PendingCall here holds only the fixed request code, while the SDK's also carries a call
	 * id.
	 */
	public static class PendingCall {
		public int getRequestCode() {
			return REQUEST_CODE;
		}
	}

	public static class PhotoShareDialogBuilder {
		private final Activity activity;
		private final List<Bitmap> photos = new ArrayList<Bitmap>();

		public PhotoShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public PhotoShareDialogBuilder addPhotos(List<Bitmap> photos) {
			this.photos.addAll(photos);
			return this;
		}

		public FacebookDialog build() {
			if (photos.isEmpty() || photos.contains(null)) {
				throw new FacebookException("A photo share needs at least one photo.");
			}
			return new FacebookDialog(activity, photos.size());
		}
	}

	private final Activity activity;
	private final int photoCount;

	private FacebookDialog(Activity activity, int photoCount) {
		this.activity = activity;
		this.photoCount = photoCount;
	}

	public PendingCall present() {
		PendingCall call = new PendingCall();
		Intent intent = new Intent(ACTION_PHOTO_SHARE);
		intent.putExtra("photo_count", photoCount);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return call;
	}
}

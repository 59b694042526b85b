/*
 * Builds a modal loading dialog whose style and layout are looked up by name through ResID. It
 * also starts the frame animation on its loading image whenever window focus changes. create is
 * the only way to get an instance; it blocks cancelling by the back key and by outside taps, and
 * centers the window.
 */
package com.solletor.cloud.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.solletor.cloud.usercenter.ResID;

public class LoadingDialog extends Dialog {

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog create(Context context) {
		LoadingDialog result = new LoadingDialog(context,
				ResID.get("style", "LoadingDialog"));
		result.setCancelable(false);
		result.setCanceledOnTouchOutside(false);
		result.setContentView(ResID.get("layout", "user_center_dialog_loading"));

		LayoutParams lp = result.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;

		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView loadingImage = (ImageView) findViewById(ResID.get("id",
				"loadingImageView"));
		// The image's background must be an AnimationDrawable or this cast throws; start runs on
		// every focus change, whether focus is gained or lost.
		AnimationDrawable background = (AnimationDrawable) loadingImage.getBackground();
		background.start();
	}

}

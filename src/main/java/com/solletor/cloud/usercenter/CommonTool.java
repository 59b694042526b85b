/*
 * Static helpers: an email format check that rejects null, and dp-to-pixel conversion.
 */
package com.solletor.cloud.usercenter;

import android.content.Context;

import java.util.regex.Pattern;

public class CommonTool {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds the result: 3 dp at density 1.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}

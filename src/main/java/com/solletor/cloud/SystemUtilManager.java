package com.solletor.cloud;

import android.app.Activity;

/**
 * Singleton that keeps the game activity for the system utility calls.
 */
public class SystemUtilManager {
	private static SystemUtilManager instance = new SystemUtilManager();

	private Activity activity = null;

	public static SystemUtilManager GetInstance() {
		return instance;
	}

	public void initialize(Activity activity) {
		this.activity = activity;
	}
}

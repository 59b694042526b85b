package com.solletor.cloud.googlebilling;

/** Told once how IabHelper.startSetup ended. */
public interface IabHelper$OnIabSetupFinishedListener {
	void onSetupFinished(IabResult result);
}

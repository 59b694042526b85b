package com.solletor.cloud.googlebilling;

/** Told how consuming the purchase with this token ended. */
public interface IabHelper$OnConsumeFinishedTokenListener {
	void onConsumeFinished(String token, IabResult result);
}
